package com.jalroria.mma.report;


/**
 * Settings for one documentation run. The generator and the writers read these fields directly.
 */
public class PublishOptions extends com.jalroria.mma.html.PublishOptions {

    public static final String ALL_LEVELS_LABEL = "All levels";

    /** True if a separate output is required for each meta-model */
    public boolean perModelOutput = true;

    /** True if Error problem marks are required in the HTML documentation */
    public boolean showErrors = false;

    /** True if Warning problem marks are required in the HTML documentation */
    public boolean showWarnings = false;

    /** True if information problem marks are required in the HTML documentation */
    public boolean showInfo = false;

    public boolean includeDiagrams = true;

    public boolean includeLinks = true;

    public boolean includeEmpty = false;

    /** The image format to use */
    public ImageFormat imageFormat = ImageFormat.IMAGE_FORMAT_GIF;

    /** Indicate the sort order */
    public SortOrder sortOrder = SortOrder.SORT_ORDER_NAME;

    /** The depth of the documentation requested */
    public int depth = 0;

    /**
     * Check if any boolean report filters are enabled
     * 
     * @return True if any boolean report filters are enabled
     */
    boolean hasProblemFilter() {
        // True when any of the three problem-mark flags is set.
        if (this.showErrors || this.showWarnings || this.showInfo) {
            return true;
        } else {
            return false;
        }
    }

}
