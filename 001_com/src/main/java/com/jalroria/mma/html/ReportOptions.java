/*
 * Holds the settings that control report generation. These cover link style, which content is
 * included, titles, links, image format, sort order and depth, on top of the inherited page
 * options. includesContent tells whether any content category was selected.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.report.SortOrder;
import com.jalroria.mma.report.ImageFormat;
import com.jalroria.mma.html2.PageOptions;

public class ReportOptions extends PageOptions {

	public static final String ALL_LEVELS = "All levels";

	/**
	 * When true, headings use JavaScript links that load both frames instead of plain labels.
	 */
	public boolean useFramedLinks = true;

	public boolean includeModels = false;

	public boolean includeGuidelines = false;

	public boolean includeReferences = false;

	public boolean showTitles = true;

	public boolean showLinks = true;

	public ImageFormat imageFormat = ImageFormat.IMAGE_FORMAT_GIF;

	public SortOrder sortOrder = SortOrder.SORT_ORDER_NAME;

	/**
	 * Defaults to 0.
	 */
	public int depth = 0;

	/**
	 * Returns true when at least one of models, guidelines or references is included, and false
	 * only when all three are off.
	 */
	public boolean includesContent() {
		if (!this.includeModels && !this.includeGuidelines
				&& !this.includeReferences)
			return false;
		else
			return true;
	}
}
