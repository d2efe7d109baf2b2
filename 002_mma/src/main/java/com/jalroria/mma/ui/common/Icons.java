package com.jalroria.mma.ui.common;

import org.eclipse.swt.graphics.Image;

/**
 * The central class for icons and their loading.
 */
public class Icons {

    /**
     * These are compile-time constants, so they are usable by the static initializers below
     * regardless of declaration order. The suffix must match each icon's file name.
     */
    private final static String gifSuffix = ".gif";
    private final static String pngSuffix = ".png";

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Icons(String iconName, String suffix, boolean flag) {
        // class with static content only
    }

    /**
     * The entry is returned even when its image cannot be loaded, so the constants below are never
     * null.
     */
    private static IconEntry loadIcon(String iconName, String suffix) {
        IconEntry iconEntry = new IconEntry(iconName, suffix);
        try {
            Image image = iconEntry.getImage();
            // getImageData makes a missing or unreadable image fail here, inside the try. The
            // failure is only printed, so class initialization continues.
            image.getImageData();
        } catch (Exception e) {
            // icon could not be loaded
            new RuntimeException("icon is missing:" + iconName + suffix).printStackTrace();
        }
        return iconEntry;
    }

    /**
     * All icons are loaded together when the class is first initialized, in the order they are
     * declared. One missing file prints a stack trace but does not stop the others.
     */
    public final static IconEntry metaModelAgentIcon = loadIcon("MetaModelAgent", gifSuffix);
    public final static IconEntry errorOverlayIcon = loadIcon("errorOverlay", gifSuffix);
    public final static IconEntry warningOverlayIcon = loadIcon("warningOverlay", gifSuffix);

    public final static IconEntry suppressOverlayWhiteIcon = loadIcon("suppressOverlay_white", gifSuffix);
    public final static IconEntry suppressOverlayBlackIcon = loadIcon("suppressOverlay_black", gifSuffix);
    public final static IconEntry suppressIcon = loadIcon("suppress", gifSuffix);

    public final static IconEntry editIcon = loadIcon("edit", gifSuffix);
    /**
     * Icons use either gif or png files; using the wrong suffix for a name makes that icon fail to
     * load.
     */
    public final static IconEntry moveIcon = loadIcon("move", pngSuffix);
    public final static IconEntry deleteIcon = loadIcon("delete", gifSuffix);
    public final static IconEntry removeWhiteIcon = loadIcon("remove_white", pngSuffix);
    public final static IconEntry removeBlackIcon = loadIcon("remove_black", pngSuffix);

    public final static IconEntry addAltIcon = loadIcon("add2", gifSuffix);
    public final static IconEntry changeAltIcon = loadIcon("change2", gifSuffix);

    public final static IconEntry guidanceButtonIcon = loadIcon("guidance_button", pngSuffix);
    public final static IconEntry summaryButtonIcon = loadIcon("summary_button", pngSuffix);

    public final static IconEntry backIcon = loadIcon("back", gifSuffix);
    public final static IconEntry homeIcon = loadIcon("home", gifSuffix);
    public static final IconEntry exportIcon = loadIcon("export", gifSuffix);
    public static final IconEntry filterIcon = loadIcon("filter", gifSuffix);
    public static final IconEntry refreshIcon = loadIcon("refresh", gifSuffix);
    public static final IconEntry clearIcon = loadIcon("clear", gifSuffix);

    public static final IconEntry linkIcon = loadIcon("link", gifSuffix);
    public final static IconEntry reverseIcon = loadIcon("reverse", pngSuffix);
    public final static IconEntry incomingIcon = loadIcon("incoming", pngSuffix);
    public final static IconEntry outgoingIcon = loadIcon("outgoing", pngSuffix);

    public final static IconEntry expandAllIcon = loadIcon("expandall", gifSuffix);
    public final static IconEntry collapseAllIcon = loadIcon("collapseall", pngSuffix);
    public static final IconEntry groupRelationsByElementIcon = loadIcon("group_relations_by_element", pngSuffix);
    public static final IconEntry groupElementsByRelationKindIcon = loadIcon("group_elements_by_relation_kind", pngSuffix);

    public final static IconEntry setAsRootIcon = loadIcon("set_as_root", pngSuffix);
    public final static IconEntry filterPathsIcon = loadIcon("filter_paths", pngSuffix);
    public final static IconEntry hideDuplicatePathsIcon = loadIcon("hide_duplicate_paths", pngSuffix);
    public final static IconEntry turnAroundIcon = loadIcon("turn_around", pngSuffix);

    public final static IconEntry parentIcon = loadIcon("parent", pngSuffix);

    public final static IconEntry elementVisibleIcon = loadIcon("element_visible", pngSuffix);
    public final static IconEntry elementInvisibleIcon = loadIcon("element_invisible", pngSuffix);
    public final static IconEntry elementUnknownIcon = loadIcon("element_unknown", pngSuffix);

    public final static IconEntry relationVisibleIcon = loadIcon("relation_visible", pngSuffix);
    public final static IconEntry relationInvisibleIcon = loadIcon("relation_invisible", pngSuffix);

    public final static IconEntry relationAllIcon = loadIcon("relation_all", pngSuffix);
    public final static IconEntry referenceAllIcon = loadIcon("reference_all", pngSuffix);
    public final static IconEntry relationUnknownIcon = loadIcon("relation_unknown", pngSuffix);

    public final static IconEntry navigableCompositionIcon = loadIcon("navigable_composition", gifSuffix);
    public final static IconEntry navigableAssociationIcon = loadIcon("navigable_association", gifSuffix);

    public final static IconEntry activationViewIcon = loadIcon("ActivationView", pngSuffix);
    public final static IconEntry guidanceViewIcon = loadIcon("GuidanceView", pngSuffix);
    public final static IconEntry problemViewIcon = loadIcon("ProblemView", pngSuffix);
    public final static IconEntry propertyTableViewIcon = loadIcon("PropertyTableView", pngSuffix);
    public final static IconEntry traceMatrixViewIcon = loadIcon("TraceMatrixView", pngSuffix);
    public final static IconEntry traceTreeViewIcon = loadIcon("TraceTreeView", pngSuffix);
    public final static IconEntry summaryViewIcon = loadIcon("SummaryView", pngSuffix);
    public final static IconEntry propertyViewIcon = loadIcon("PropertyView", pngSuffix);
    /**
     * These two entries are package-private, unlike the others.
     */
    final static IconEntry projectExplorerViewIcon = loadIcon("ProjectExplorerView", pngSuffix);
    final static IconEntry modelExplorerViewIcon = loadIcon("ModelExplorerView", gifSuffix);

    public final static IconEntry barChartIcon = loadIcon("BarChart", pngSuffix);

    public final static IconEntry interfaceConnectionIcon = loadIcon("interface_connection", gifSuffix);
    public final static IconEntry nestedOutgoingRelationIcon = loadIcon("nested_outgoing_relation", pngSuffix);
    public final static IconEntry nestedIncomingRelationIcon = loadIcon("nested_incoming_relation", pngSuffix);

    public final static IconEntry transitiveRelationIcon = loadIcon("transitive_relation", pngSuffix);
    public final static IconEntry transitiveFinalRelationIcon = loadIcon("transitive_final_relation", pngSuffix);
    public final static IconEntry graduatedColdHotIcon = loadIcon("graduated_cold_hot", pngSuffix);

    public final static IconEntry startIcon = loadIcon("start", pngSuffix);
    public final static IconEntry stopIcon = loadIcon("stop", pngSuffix);
    public final static IconEntry publishIcon = loadIcon("publish", pngSuffix);
    public final static IconEntry licenseKeyIcon = loadIcon("license_key", pngSuffix);
    public final static IconEntry licenseKeySymbolIcon = loadIcon("license_key_symbol", pngSuffix);
    public final static IconEntry connectIcon = loadIcon("connect", pngSuffix);
    public final static IconEntry detailsIcon = loadIcon("details", pngSuffix);
    public final static IconEntry utilitiesIcon = loadIcon("utilities", pngSuffix);

    public final static IconEntry metaclassPackageIcon = loadIcon("metaclass_package", pngSuffix);
    public final static IconEntry nullItemIcon = loadIcon("null_item", pngSuffix);
    public final static IconEntry copyIcon = loadIcon("copy", pngSuffix);

    public final static IconEntry metaModelErrorIcon = loadIcon("MetaModelError", gifSuffix);
    public final static IconEntry errorIcon = loadIcon("error", gifSuffix);
    public final static IconEntry warningIcon = loadIcon("warning", gifSuffix);
    public final static IconEntry informationIcon = loadIcon("information", gifSuffix);
    public final static IconEntry transparentIcon = loadIcon("transparent", gifSuffix);

    /**
     * The watermark is constructed directly instead of through loadIcon, so its image is not read
     * during class initialization. The checksum runs on its first getImage call, for example from
     * the evaluation check in ActivationHelper.
     */
    public final static IconEntry watermarkIcon = new WatermarkIcon("watermark", pngSuffix);

    public static final IconEntry wwwIcon = loadIcon("www", pngSuffix);
    public static final IconEntry addIcon = loadIcon("add", pngSuffix);
    public static final IconEntry changeIcon = loadIcon("change", pngSuffix);
    public static final IconEntry newIcon = loadIcon("new", pngSuffix);

    public final static IconEntry webIcon = loadIcon("web", pngSuffix);
    public final static IconEntry matrixIcon = loadIcon("matrix", pngSuffix);
}
