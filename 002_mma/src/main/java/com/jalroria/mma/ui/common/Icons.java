/*
 * Builds the shared icon holders once, as static fields filled when the class is first
 * initialized. Each loadIcon call creates an IconHolder from a base name and a .gif or .png suffix
 * and asks for its image at once, so a missing file shows up as a printed stack trace during
 * initialization rather than later. The watermark entry is built as a WatermarkIcon and skips that
 * eager load. An alias block then gives many alternate names to the same holders, and a last group
 * loads more icons directly.
 */
package com.jalroria.mma.ui.common;

import org.eclipse.swt.graphics.Image;

/**
 * The central class for icons and their loading.
 */
public class Icons {

    /**
     * Compile-time constants, so their values are available to the loadIcon initializers below no
     * matter where they sit in the class.
     */
    private final static String gifSuffix = ".gif";
    private final static String pngSuffix = ".png";

    /**
     * Private, so no instance can be created outside this class; every member is static and the
     * constructor body does nothing.
     */
    private Icons(String iconName, String suffix, boolean flag) {
        // class with static content only
    }

    /**
     * Returns the holder in every case, even when loading fails, so no static field is left null
     * by a bad icon and class initialization is not aborted by a missing file.
     */
    private static IconHolder loadIcon(String iconName, String suffix) {
        IconHolder iconEntry = new IconHolder(iconName, suffix);
        try {
            // Requesting the image here forces the load during class initialization; if getImage
            // returns null, the getImageData call below throws NullPointerException, which the
            // catch handles like any other failure.
            Image image = iconEntry.getImage();
            // Touching the image data goes one step past getImage, so a failure in that call is
            // caught and reported too.
            image.getImageData();
        } catch (Exception e) {
            // icon could not be loaded
            new RuntimeException("icon is missing:" + iconName + suffix).printStackTrace();
        }
        // After a failed load the holder is still returned with the same name and suffix; the
        // failure is visible only in the printed trace.
        return iconEntry;
    }

    /**
     * Static initializers run in textual order, so every icon from here down is loaded the first
     * time any static member of Icons is used, and using one alias loads all of them.
     */
    public final static IconHolder metaModelAgentIcon = loadIcon("MetaModelAgent", gifSuffix);
    public final static IconHolder errorOverlayIcon = loadIcon("errorOverlay", gifSuffix);
    public final static IconHolder warningOverlayIcon = loadIcon("warningOverlay", gifSuffix);

    /**
     * No alias below points at the suppress overlay images; they are reached only by these names.
     */
    public final static IconHolder suppressOverlayWhiteIcon = loadIcon("suppressOverlay_white", gifSuffix);
    public final static IconHolder suppressOverlayBlackIcon = loadIcon("suppressOverlay_black", gifSuffix);
    public final static IconHolder suppressIcon = loadIcon("suppress", gifSuffix);

    public final static IconHolder editIcon = loadIcon("edit", gifSuffix);
    /**
     * Suffixes are chosen per entry, so neighbours mix .gif and .png; the name passed on is base
     * name plus suffix, e.g. move plus .png.
     */
    public final static IconHolder moveIcon = loadIcon("move", pngSuffix);
    public final static IconHolder deleteIcon = loadIcon("delete", gifSuffix);
    public final static IconHolder removeWhiteIcon = loadIcon("remove_white", pngSuffix);
    public final static IconHolder removeBlackIcon = loadIcon("remove_black", pngSuffix);

    /**
     * The add2 and change2 files load under these Alt names, apart from the add and change icons
     * further down that ADD and CHANGE use.
     */
    public final static IconHolder addAltIcon = loadIcon("add2", gifSuffix);
    public final static IconHolder changeAltIcon = loadIcon("change2", gifSuffix);

    public final static IconHolder guidanceButtonIcon = loadIcon("guidance_button", pngSuffix);
    public final static IconHolder summaryButtonIcon = loadIcon("summary_button", pngSuffix);

    public final static IconHolder backIcon = loadIcon("back", gifSuffix);
    public final static IconHolder homeIcon = loadIcon("home", gifSuffix);
    /**
     * Fields here mix 'public static final' and 'public final static'; the modifier order has no
     * effect.
     */
    public static final IconHolder exportIcon = loadIcon("export", gifSuffix);
    public static final IconHolder filterIcon = loadIcon("filter", gifSuffix);
    public static final IconHolder refreshIcon = loadIcon("refresh", gifSuffix);
    public static final IconHolder clearIcon = loadIcon("clear", gifSuffix);

    public static final IconHolder linkIcon = loadIcon("link", gifSuffix);
    public final static IconHolder reverseIcon = loadIcon("reverse", pngSuffix);
    public final static IconHolder incomingIcon = loadIcon("incoming", pngSuffix);
    public final static IconHolder outgoingIcon = loadIcon("outgoing", pngSuffix);

    public final static IconHolder expandAllIcon = loadIcon("expandall", gifSuffix);
    public final static IconHolder collapseAllIcon = loadIcon("collapseall", pngSuffix);
    /**
     * GROUP below aliases groupRelationsByElementIcon only; groupElementsByRelationKindIcon has no
     * alias.
     */
    public static final IconHolder groupRelationsByElementIcon = loadIcon("group_relations_by_element", pngSuffix);
    public static final IconHolder groupElementsByRelationKindIcon = loadIcon("group_elements_by_relation_kind", pngSuffix);

    public final static IconHolder setAsRootIcon = loadIcon("set_as_root", pngSuffix);
    public final static IconHolder filterPathsIcon = loadIcon("filter_paths", pngSuffix);
    public final static IconHolder hideDuplicatePathsIcon = loadIcon("hide_duplicate_paths", pngSuffix);
    public final static IconHolder turnAroundIcon = loadIcon("turn_around", pngSuffix);

    public final static IconHolder parentIcon = loadIcon("parent", pngSuffix);

    /**
     * elementUnknownIcon backs MISSING_ELEMENT and elementVisibleIcon backs ELEMENT_SELECTION;
     * elementInvisibleIcon has no alias.
     */
    public final static IconHolder elementVisibleIcon = loadIcon("element_visible", pngSuffix);
    public final static IconHolder elementInvisibleIcon = loadIcon("element_invisible", pngSuffix);
    public final static IconHolder elementUnknownIcon = loadIcon("element_unknown", pngSuffix);

    public final static IconHolder relationVisibleIcon = loadIcon("relation_visible", pngSuffix);
    public final static IconHolder relationInvisibleIcon = loadIcon("relation_invisible", pngSuffix);

    public final static IconHolder relationAllIcon = loadIcon("relation_all", pngSuffix);
    public final static IconHolder referenceAllIcon = loadIcon("reference_all", pngSuffix);
    public final static IconHolder relationUnknownIcon = loadIcon("relation_unknown", pngSuffix);

    public final static IconHolder navigableCompositionIcon = loadIcon("navigable_composition", gifSuffix);
    public final static IconHolder navigableAssociationIcon = loadIcon("navigable_association", gifSuffix);

    /**
     * These view icons back the view aliases below, such as PROBLEM_VIEW and TRACE_MATRIX.
     */
    public final static IconHolder activationViewIcon = loadIcon("ActivationView", pngSuffix);
    public final static IconHolder guidanceViewIcon = loadIcon("GuidanceView", pngSuffix);
    public final static IconHolder problemViewIcon = loadIcon("ProblemView", pngSuffix);
    public final static IconHolder propertyTableViewIcon = loadIcon("PropertyTableView", pngSuffix);
    public final static IconHolder traceMatrixViewIcon = loadIcon("TraceMatrixView", pngSuffix);
    public final static IconHolder traceTreeViewIcon = loadIcon("TraceTreeView", pngSuffix);
    public final static IconHolder summaryViewIcon = loadIcon("SummaryView", pngSuffix);
    public final static IconHolder propertyViewIcon = loadIcon("PropertyView", pngSuffix);
    /**
     * Package-private, unlike the rest; code in other packages reaches these two only through the
     * public aliases PROJECT_EXPLORER and MODEL_EXPLORER.
     */
    final static IconHolder projectExplorerViewIcon = loadIcon("ProjectExplorerView", pngSuffix);
    final static IconHolder modelExplorerViewIcon = loadIcon("ModelExplorerView", gifSuffix);

    public final static IconHolder barChartIcon = loadIcon("BarChart", pngSuffix);

    public final static IconHolder interfaceConnectionIcon = loadIcon("interface_connection", gifSuffix);
    public final static IconHolder nestedOutgoingRelationIcon = loadIcon("nested_outgoing_relation", pngSuffix);
    public final static IconHolder nestedIncomingRelationIcon = loadIcon("nested_incoming_relation", pngSuffix);

    public final static IconHolder transitiveRelationIcon = loadIcon("transitive_relation", pngSuffix);
    public final static IconHolder transitiveFinalRelationIcon = loadIcon("transitive_final_relation", pngSuffix);
    public final static IconHolder graduatedColdHotIcon = loadIcon("graduated_cold_hot", pngSuffix);

    public final static IconHolder startIcon = loadIcon("start", pngSuffix);
    public final static IconHolder stopIcon = loadIcon("stop", pngSuffix);
    public final static IconHolder publishIcon = loadIcon("publish", pngSuffix);
    /**
     * license_key backs ORDER_LICENSE and license_key_symbol backs licenseIcon.
     */
    public final static IconHolder licenseKeyIcon = loadIcon("license_key", pngSuffix);
    public final static IconHolder licenseKeySymbolIcon = loadIcon("license_key_symbol", pngSuffix);
    public final static IconHolder connectIcon = loadIcon("connect", pngSuffix);
    public final static IconHolder detailsIcon = loadIcon("details", pngSuffix);
    public final static IconHolder utilitiesIcon = loadIcon("utilities", pngSuffix);

    public final static IconHolder metaclassPackageIcon = loadIcon("metaclass_package", pngSuffix);
    public final static IconHolder nullItemIcon = loadIcon("null_item", pngSuffix);
    public final static IconHolder copyIcon = loadIcon("copy", pngSuffix);

    /**
     * STATUS_ERROR, STATUS_WARNING, STATUS_INFO and STATUS_MMA point at these, and NO_ICON uses
     * the transparent image.
     */
    public final static IconHolder metaModelErrorIcon = loadIcon("MetaModelError", gifSuffix);
    public final static IconHolder errorIcon = loadIcon("error", gifSuffix);
    public final static IconHolder warningIcon = loadIcon("warning", gifSuffix);
    public final static IconHolder informationIcon = loadIcon("information", gifSuffix);
    public final static IconHolder transparentIcon = loadIcon("transparent", gifSuffix);

    /**
     * Built directly as a WatermarkIcon instead of through loadIcon, so no image is requested
     * during class initialization; WatermarkIcon runs its pixel check on the first getImage call
     * and, if that fails, returns null from then on. ActivationHelper stops an activation under an
     * evaluation license when this returns null.
     */
    public final static IconHolder watermarkIcon = new WatermarkIcon("watermark", pngSuffix);

    /**
     * These png add and change icons are the ones ADD, CHANGE and the add and change wizard
     * banners use.
     */
    public static final IconHolder wwwIcon = loadIcon("www", pngSuffix);
    public static final IconHolder addIcon = loadIcon("add", pngSuffix);
    public static final IconHolder changeIcon = loadIcon("change", pngSuffix);
    public static final IconHolder newIcon = loadIcon("new", pngSuffix);

    public final static IconHolder webIcon = loadIcon("web", pngSuffix);
    public final static IconHolder matrixIcon = loadIcon("matrix", pngSuffix);

    /**
     * The names the views, actions and dialogs use. Most stand for one of the icons above.
     */
    public final static IconHolder MAIN_MENU = metaModelAgentIcon;
    /**
     * Each alias is declared after its target because Java rejects a simple-name forward reference
     * to a static field in an initializer, so moving an alias above its target fails to compile.
     */
    public final static IconHolder APPLICATION_ICON = metaModelAgentIcon;
    /**
     * Aliases hold the same object as their target, not a copy, so appIcon == metaModelAgentIcon
     * is true.
     */
    public final static IconHolder appIcon = metaModelAgentIcon;
    public final static IconHolder dialogIcon = metaModelAgentIcon;
    public final static IconHolder ADD = addIcon;
    public final static IconHolder CHANGE = changeIcon;
    public final static IconHolder DELETE = deleteIcon;
    public final static IconHolder MOVE = moveIcon;
    /**
     * REMOVE uses the black variant; removeWhiteIcon has no alias.
     */
    public final static IconHolder REMOVE = removeBlackIcon;
    public final static IconHolder SUPPRESS = suppressIcon;
    public final static IconHolder REFRESH = refreshIcon;
    public final static IconHolder LINK = linkIcon;
    public final static IconHolder HOME = homeIcon;
    public final static IconHolder BACK = backIcon;
    /**
     * BACK and BACK_ENABLED share backIcon; BACK_DISABLED is a separate file loaded further down.
     */
    public final static IconHolder BACK_ENABLED = backIcon;
    public final static IconHolder FILTER = filterIcon;
    public final static IconHolder FILTER_ICON = filterIcon;
    /**
     * The filter removal name uses the clear icon, not a filter-specific image.
     */
    public final static IconHolder removeFilterIcon = clearIcon;
    public final static IconHolder EXPORT = exportIcon;
    public final static IconHolder EXPORT_ICON = exportIcon;
    public final static IconHolder PUBLISH = publishIcon;
    public final static IconHolder UTILITIES = utilitiesIcon;
    public final static IconHolder SET_AS_ROOT = setAsRootIcon;
    public final static IconHolder EXPAND_ALL = expandAllIcon;
    public final static IconHolder COLLAPSE_ALL = collapseAllIcon;
    public final static IconHolder SWITCH_DIRECTION = turnAroundIcon;
    public final static IconHolder GROUP = groupRelationsByElementIcon;
    public final static IconHolder PATH_DETAILS = detailsIcon;
    public final static IconHolder CONNECT_METAMODEL = connectIcon;
    /**
     * These three names and EDIT_WIZARD all map to editIcon.
     */
    public final static IconHolder EDIT_TEXT = editIcon;
    public final static IconHolder TABLE_EDIT = editIcon;
    public final static IconHolder BULK_EDIT = editIcon;
    public final static IconHolder PROBLEM_VIEW = problemViewIcon;
    public final static IconHolder PROPERTY_VIEW = propertyViewIcon;
    public final static IconHolder PROPERTY_TABLE = propertyTableViewIcon;
    public final static IconHolder PROPERTY_TABLE_VIEW = propertyTableViewIcon;
    public final static IconHolder TRACE_MATRIX = traceMatrixViewIcon;
    public final static IconHolder SHOW_TRACE_MATRIX = traceMatrixViewIcon;
    public final static IconHolder TRACE_TREE = traceTreeViewIcon;
    public final static IconHolder traceTree = traceTreeViewIcon;
    public final static IconHolder GUIDANCE = guidanceViewIcon;
    public final static IconHolder GUIDANCE_ICON = guidanceViewIcon;
    public final static IconHolder GUIDANCE_TRAY = guidanceButtonIcon;
    public final static IconHolder CHART = barChartIcon;
    public final static IconHolder CHART_ICON = barChartIcon;
    public final static IconHolder CHART_VIEW = barChartIcon;
    public final static IconHolder CONTEXT = activationViewIcon;
    public final static IconHolder SHOW_CONTEXT = activationViewIcon;
    /**
     * These two are the public route to the package-private explorer icons.
     */
    public final static IconHolder PROJECT_EXPLORER = projectExplorerViewIcon;
    public final static IconHolder MODEL_EXPLORER = modelExplorerViewIcon;
    public final static IconHolder STATUS_ERROR = errorIcon;
    public final static IconHolder STATUS_WARNING = warningIcon;
    public final static IconHolder STATUS_INFO = informationIcon;
    public final static IconHolder STATUS_MMA = metaModelErrorIcon;
    public final static IconHolder NO_ICON = transparentIcon;
    public final static IconHolder PROBLEM_OVERLAY = errorOverlayIcon;
    /**
     * Overlay and badge names share one image each: the error overlay for problems, the warning
     * overlay for recommendations.
     */
    public final static IconHolder PROBLEM_BADGE = errorOverlayIcon;
    public final static IconHolder RECOMMENDATION_OVERLAY = warningOverlayIcon;
    public final static IconHolder RECOMMENDATION_BADGE = warningOverlayIcon;
    public final static IconHolder INTERFACE_CONNECTIONS = interfaceConnectionIcon;
    public final static IconHolder NAVIGABLE_ASSOCIATIONS = navigableAssociationIcon;
    public final static IconHolder COMPOSITIONS = navigableCompositionIcon;
    public final static IconHolder VISIBLE_CONNECTIONS = relationVisibleIcon;
    public final static IconHolder INVISIBLE_RELATIONS = relationInvisibleIcon;
    public final static IconHolder UNKNOWN_RELATIONS = relationUnknownIcon;
    public final static IconHolder ALL_RELATIONS = relationAllIcon;
    public final static IconHolder ALL_RELATIONSHIPS = relationAllIcon;
    public final static IconHolder RELATIONSHIPS = relationAllIcon;
    public final static IconHolder REFERENCES = referenceAllIcon;
    public final static IconHolder INTERCONNECTING_REFERENCES = referenceAllIcon;
    public final static IconHolder FLAT_REFERENCES = referenceAllIcon;
    public final static IconHolder OUTGOING = outgoingIcon;
    public final static IconHolder OUTGOING_RELATIONS = outgoingIcon;
    public final static IconHolder INCOMING_RELATIONS = incomingIcon;
    public final static IconHolder outgoingReferences = nestedOutgoingRelationIcon;
    public final static IconHolder incomingReferences = nestedIncomingRelationIcon;
    public final static IconHolder DERIVED_OUTGOING = transitiveRelationIcon;
    public final static IconHolder DERIVED_INCOMING = transitiveFinalRelationIcon;
    public final static IconHolder ORDER_LICENSE = licenseKeyIcon;
    public final static IconHolder licenseIcon = licenseKeySymbolIcon;
    /**
     * Shares the WatermarkIcon instance, so its getImage runs the same one-time check and returns
     * the same result as watermarkIcon.
     */
    public final static IconHolder LICENSE_BACKGROUND = watermarkIcon;
    public final static IconHolder URL_LINK = wwwIcon;
    public final static IconHolder EMPTY_ELEMENT = nullItemIcon;
    public final static IconHolder MISSING_ELEMENT = elementUnknownIcon;
    public final static IconHolder ELEMENT_SELECTION = elementVisibleIcon;
    public final static IconHolder NEW_WIZARD = newIcon;
    public final static IconHolder EDIT_WIZARD = editIcon;
    public final static IconHolder MODEL_WIZARD = metaclassPackageIcon;
    /**
     * Banner, wizard and title names point at the main application icon, except the add and change
     * banners.
     */
    public final static IconHolder wizardBanner = metaModelAgentIcon;
    public final static IconHolder WIZARD_BANNER = metaModelAgentIcon;
    public final static IconHolder ADD_WIZARD_BANNER = addIcon;
    public final static IconHolder CHANGE_WIZARD_BANNER = changeIcon;
    public final static IconHolder WIZARD = metaModelAgentIcon;
    public final static IconHolder WIZARD_ICON = metaModelAgentIcon;
    public final static IconHolder TITLE_LABEL = metaModelAgentIcon;

    /**
     * Unlike the aliases above, this last group loads its own files through loadIcon, still within
     * the same class initialization.
     */
    public final static IconHolder ACTIVATE = loadIcon("activate", pngSuffix);
    public final static IconHolder INACTIVATE = loadIcon("inactivate", pngSuffix);
    public final static IconHolder GUIDED_ACTIVATION = loadIcon("guided_activation", pngSuffix);
    public final static IconHolder GUIDED_ADDITION = loadIcon("guided_addition", pngSuffix);
    public final static IconHolder GUIDED_CHANGE = loadIcon("guided_change", pngSuffix);
    public final static IconHolder CHANGE_TO = loadIcon("change_to", pngSuffix);
    public final static IconHolder BACK_DISABLED = loadIcon("back_disabled", gifSuffix);
    public final static IconHolder DIRECTED_ASSOCIATIONS = loadIcon("directed_association", gifSuffix);
    public final static IconHolder DRAWER = loadIcon("drawer", pngSuffix);
    public final static IconHolder EXPORT_CSV = loadIcon("export_csv", pngSuffix);
    public final static IconHolder PICKER_ICON = loadIcon("picker", pngSuffix);
    public final static IconHolder UNLOADED_OVERLAY = loadIcon("unloadedOverlay", gifSuffix);
    public final static IconHolder RELATION_ARROW = loadIcon("relation_arrow", pngSuffix);
    public final static IconHolder TOGGLE_BUTTON = loadIcon("toggle_button", pngSuffix);
    public final static IconHolder DOCUMENTATION = loadIcon("documentation", pngSuffix);
    /**
     * These two aliases must stay after DOCUMENTATION for the same forward-reference reason as the
     * alias block.
     */
    public final static IconHolder DOCUMENTATION_ICON = DOCUMENTATION;
    public final static IconHolder docIcon = DOCUMENTATION;
}
