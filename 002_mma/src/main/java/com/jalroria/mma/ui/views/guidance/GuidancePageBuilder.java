/*
 * Builds the HTML pages shown in the guidance view as plain strings: a welcome page, an activation
 * confirmation, explanations of why a selected model element has no guidelines, pages for
 * metamodel items (metamodels, containers, metaclasses, properties, enumerations, values), issue
 * and suggestion pages, and pages describing the active workbench part. Every page is assembled in
 * the same order: htmlHead for the document head and opening body, a heading and body produced
 * with the shared GuidanceLinkFormatter, then one of the footer methods that closes body and html.
 * guidancePageFor chooses the explanation for a model element through an ordered chain of checks,
 * and pageForKey resolves an id taken from a link back to an object and dispatches on its type.
 * All state is fixed in the constructor: the link and text formatters, the image registry, the
 * shell and the precomputed resource URLs, so nothing changes between calls.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.api.ActivationUtilities;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.identification.Identification;
import com.jalroria.mma.business.issues.IdentificationIssue;
import com.jalroria.mma.business.issues.Issue;
import com.jalroria.mma.business.text.GuidanceTextFormatter;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.NamedValue;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.common.SpecialValue;
import com.jalroria.mma.data.metamodel.DescriptiveProperty;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaEnumeration;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.Metamodel;
import com.jalroria.mma.data.metamodel.MetamodelContainer;
import com.jalroria.mma.data.metamodel.MetamodelItem;
import com.jalroria.mma.data.metamodel.MetamodelUtilities;
import com.jalroria.mma.data.metamodel.SimpleMetaClass;
import com.jalroria.mma.data.metamodel.UndefinedMetaClass;
import com.jalroria.mma.data.modelaccess.FeatureAccess;
import com.jalroria.mma.data.modelaccess.ModelAccess;
import com.jalroria.mma.data.modelaccess.ModelKeys;
import com.jalroria.mma.data.modelaccess.ModelProblem;
import com.jalroria.mma.publish.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.sections.IssueListSection;
import com.jalroria.mma.html.sections.ItemListSection;
import com.jalroria.mma.html.sections.ItemSorting;
import com.jalroria.mma.html.sections.ValueDescriptionBuilder;
import com.jalroria.mma.lm.flexnet.prefs.LicensePreferences;
import com.jalroria.mma.lm.flexnet.status.LicenseState;
import com.jalroria.mma.plugin.path.BundlePathResolver;
import com.jalroria.mma.tooladapters.ModelingTool;
import com.jalroria.mma.tooladapters.ToolAdapters;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.common.SeverityIcons;
import com.jalroria.mma.ui.common.WorkbenchImages;
import com.jalroria.mma.ui.preferences.GuidancePreferences;
import com.jalroria.mma.ui.suggestions.Suggestion;
import com.jalroria.mma.ui.views.navigation.NavigationViewPart;
import com.jalroria.mma.util.TextUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditorInput;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Holds no per-page state; each public or package method returns a complete, independent HTML
 * document string built from the collaborators created in the constructor.
 */
public class GuidancePageBuilder {
    /**
     * The three resource locations are computed once per builder from the bundle root path;
     * htmlHead appends file names directly to them for the watermark image, the script and the
     * stylesheet.
     */
    private final String iconsUrl = BundlePathResolver.getBundleRootPath() + "icons" + TextUtilities.SEPARATOR
            + "web";
    private final String javascriptsUrl = BundlePathResolver.getBundleRootPath() + "javascripts"
            + TextUtilities.SEPARATOR;
    private final String stylesheetsUrl = BundlePathResolver.getBundleRootPath() + "stylesheets"
            + TextUtilities.SEPARATOR;
    /**
     * Shared by every page for headings, escaping, element links, icon labels and footer texts,
     * and also handed to the text formatter and section builders so all links use one scheme.
     */
    private final GuidanceLinkFormatter helper;
    /**
     * Renders issue texts and value descriptions; it is built on the same link formatter, so links
     * inside issue explanations match the rest of the page.
     */
    private final GuidanceTextFormatter textFormatter;
    private final WorkbenchImages workbench;
    /**
     * pageForKey compares the object resolved from a link id against this string to recognise a
     * request for the welcome page.
     */
    private static final String homeKey = "Home";
    /**
     * Icon plus "Information" label, used as the heading prefix of most informational pages;
     * noGuidelinesTitle wraps it into a complete heading with a fixed text.
     */
    private final String informationTitle;
    private final String noGuidelinesTitle;
    /**
     * Bold name of the explorer view as reported by the current tool's view adapter, captured once
     * at construction and inserted into the instructional texts.
     */
    private final String explorerViewLabel = "<b>" + ToolAdapters.getViewAdapter().getExplorerViewName()
            + "</b>";
    /**
     * Only passed on to ValueDescriptionBuilder when a metaclass page lists its rules.
     */
    private final Shell shell;

    /**
     * The order of assignments matters: the image registry must exist before the link formatter,
     * which in turn is needed by the text formatter and by the two title strings built from the
     * information icon.
     */
    public GuidancePageBuilder(Shell shell) {
        this.workbench = WorkbenchImages.getDefault();
        this.helper = new GuidanceLinkFormatter(this.workbench);
        this.textFormatter = new GuidanceTextFormatter(this.helper);
        this.informationTitle = this.helper.imageLabel(
                this.workbench.informationIcon.getImagePath(), "Information");
        this.noGuidelinesTitle = this.helper
                .heading(this.informationTitle + " No guidelines available");
        this.shell = shell;
    }

    /**
     * Returns the doctype, the head with title, script and stylesheet references, and the opening
     * body tag; it does not close body or html, so each caller must end its page with one of the
     * footer methods. The title is the id GuidanceLinkFormatter derives from the given object, and
     * when the license state asks for a watermark the body gets the watermark image as its
     * background.
     */
    private String htmlHead(Object object) {
        String body;
        if (LicenseState.showsWatermark())
            body = "<body background=\"" + this.iconsUrl + "watermark.png\">";
        else
            body = "<body>";
        HtmlBuffer buffer = new HtmlBuffer();
        buffer
                .appendLine("<script type=\"text/javascript\" src=\"" + this.javascriptsUrl + "documentation.js\"></script>");

        String css = "<LINK href=\"" + this.stylesheetsUrl
                + "guidanceView.css\" rel=\"stylesheet\" type=\"text/css\">\n";

        String title = GuidanceLinkFormatter.idFor(object);
        return HtmlPages.DOCTYPE_TRANSITIONAL + "\n<html><head><Title>" + title + "</title>\n"
                + buffer.toString() + css + "</head>\n" + body + "\n";
    }

    /**
     * Closes the document with an empty footer paragraph; used when there is no metamodel or
     * metaclass to name.
     */
    private String footer() {
        return "<p class=\"footer\"></p></body></html>";
    }

    private String footerWithText(String text) {
        return "<p class=\"footer\">" + text + "</p></body></html>";
    }

    /**
     * With no metamodel the footer stays empty; otherwise the formatter's text for the metamodel
     * fills the footer paragraph.
     */
    private String footerForItem(Metamodel group) {
        if (group == null)
            return footer();

        String modelDetails = this.helper.itemText(group);
        return "<p class=\"footer\">" + modelDetails + "</p></body></html>";
    }

    /**
     * Null metaclasses and simple metaclasses get the empty footer; every other metaclass is
     * described in the footer through the formatter.
     */
    private String footerForMetaClass(MetaClass metaClass) {
        if ((metaClass == null) || (metaClass instanceof SimpleMetaClass))
            return footer();

        String modelDetails = this.helper.metaClassText(metaClass);
        return "<p class=\"footer\">" + modelDetails + "</p></body></html>";
    }

    /**
     * The license ordering section is built in a separate buffer first and inserted after the
     * introduction, so it only appears when ordering is available according to the license
     * preferences. The hrefs such as LicenseOrder, UserManual or LicensePreferences are plain keys
     * rather than URLs; only the two website links carry full addresses and open with target
     * _blank.
     */
    public String homePage() {
        HtmlBuffer optionsBuffer = new HtmlBuffer();

        if (LicensePreferences.isOrderingAvailable()) {
            optionsBuffer.appendLine("<h2>Order a license</h2>");
            optionsBuffer.appendLine("<ol>");
            // This list item is split over two appends; the closing text of the same item follows
            // in the next call.
            optionsBuffer
                    .appendText(
                            "<li class=\"number\">Open the <a class=\"external_link\" title=\"Open the license ordering dialog\" href=\"LicenseOrder\">license ordering dialog</a>",
                            false);
            optionsBuffer.appendLine(" and select license plan.</li>");
            optionsBuffer
                    .appendLine("<li class=\"number\">MetaModelAgent transfers you to the Examplesoft website for completion of your order.</li>");
            optionsBuffer
                    .appendLine("<li class=\"number\">Your ordered license is distributed by email.</li>");
            optionsBuffer
                    .appendLine("<li class=\"number\">Install the license via the <a class=\"external_link\" title=\"Open the License Management preference page\" href=\"LicensePreferences\">License Management preference page</a>.</li>");
            optionsBuffer.appendLine("</ol>");
        }

        HtmlBuffer buffer = new HtmlBuffer();
        // The "Home" argument makes the page title the id derived from the home key.
        buffer.appendLine(htmlHead("Home"));
        buffer.appendLine(this.helper.heading("Welcome to Examplesoft MetaModelAgent"));
        buffer.appendLine("<p>This is the Guidance View that shows current guidelines and problem explanations");
        buffer.appendLine(" when MetaModelAgent is activated for a model or part of a model.</p>");
        buffer.appendLine(optionsBuffer.toString());
        buffer.appendLine("<h2>Activate the MetaModelAgent functionality</h2>");
        buffer.appendLine("<ol>");
        buffer
                .appendLine("<li class=\"number\">Select a model or a nested element in the "
                        + this.explorerViewLabel
                        + " and select <b>MetaModelAgent->Activate</b> from the context menu</li>");
        buffer
                .appendLine("<li class=\"number\">Select the metamodel to be used in the context sub menu.</li>");
        buffer.appendLine("<br>");
        buffer
                .appendLine("<i>(If the model has not been connected to any metamodel, you may use the built-in 'General UML Guidelines' metamodel");
        buffer
                .appendLine(" or connect to any available guidelines by selecting </i><b>MetaModelAgent->Activate->Connect to Metamodel...</b><i> on the context menu)</i></li>");
        buffer.appendLine("</ol>");
        buffer.appendLine("<h2>Inactivate the MetaModelAgent functionality</h2>");
        buffer.appendLine("<ul>");
        buffer
                .appendLine("<li class=\"check\">Select the model in the " + this.explorerViewLabel
                        + " and select <b>MetaModelAgent->Activate->Inactivate</b> from the context menu.</li>");
        buffer.appendLine("<i>or</i>");
        buffer
                .appendLine("<li class=\"check\">Select the model in the <b>MMA ActivationTracker View</b> and select <b>Inactivate</b> from the context menu.</li>");
        buffer.appendLine("</ul>");

        buffer.appendLine("<h2>More information</h2>");
        buffer.appendLine("<ul>");
        buffer
                .appendLine("<li class=\"check\"><a class=\"external_link\" title=\"Open MetaModelAgent Modeling User Manual in Eclipse Help System\" href=\"UserManual\">Modeling User Manual</a> (pdf)");
        buffer.appendLine("<br>How to use MetaModelAgent for domain-specific modeling using your own metamodel.</li>");
        buffer.appendLine("");
        buffer
                .appendLine("<li class=\"check\"><a class=\"external_link\" title=\"Open MetaModelAgent Model Analysis Manual in Eclipse Help System\" href=\"AnalysisManual\">Model Analysis Manual</a> (pdf)");
        buffer.appendLine("<br>How to use MetaModelAgent for model analysis using the built-in metamodels or your own metamodel.</li>");
        buffer.appendLine("");
        buffer
                .appendLine("<li class=\"check\"><a class=\"external_link\" title=\"Open MetaModelAgent Metamodeling Manual in Eclipse Help System\" href=\"MetaModelManual\">Metamodeling Manual</a> (pdf)");
        buffer.appendLine("<br>How to develop metamodels of your own UML-based domain-specific model language for use in MetaModelAgent.</li>");
        buffer.appendLine("");

        buffer
                .appendLine("<li class=\"check\"><a class=\"external_link\" title=\"Open MetaModelAgent License Management Manual in Eclipse Help System\" href=\"LicenseManagementManual\">License Management Manual</a> (pdf)");
        buffer.appendLine("<br>How to manage MetaModelAgent licenses.</li>");
        buffer.appendLine("");
        buffer
                .appendLine("<li class=\"check\"><a class=\"external_link\" title=\"Open www.product-site.example in your web browser\" target=\"_blank\" href=\"https://www.product-site.example\"> MetaModelAgent home page</a>");
        buffer.appendLine("<br>The latest updates on MetaModelAgent, demos and downloads.</li>");
        buffer.appendLine("");
        buffer
                .appendLine("<li class=\"check\"><a class=\"external_link\" title=\"Open www.examplesoft.example in your web browser\" target=\"_blank\" href=\"https://www.examplesoft.example\"> Examplesoft home page</a>");
        buffer.appendLine("<br>Other offerings from Examplesoft.</li></ul>");
        // The footer carries the plugin version instead of a metamodel description.
        buffer
                .appendLine(footerWithText("<b>Examplesoft MetaModelAgent</b> version: "
                        + MetaModelAgentPlugin.getVersion()));
        return buffer.toString();
    }

    /**
     * Confirms an activation by showing the activated element as a link and the metamodel name
     * escaped; group must not be null because its name is read unconditionally.
     */
    String activatedPage(Metamodel group, EModelElement eObject) {
        HtmlBuffer buffer = new HtmlBuffer();
        buffer.appendLine(htmlHead("Home"));
        buffer.appendLine(this.helper.heading("MetaModelAgent has been Activated"));
        buffer.appendText("<p><table><tr><td>ActivationTracker Scope: </td><td>", false);
        buffer.appendLine(this.helper.elementLink(eObject));
        buffer.appendLine("</td></tr>");
        buffer.appendText("<tr><td>Metamodel: </td><td><b>", false);
        buffer.appendLine(this.helper.escapeText(group.getName()));
        buffer.appendLine("</b></td></tr></table></p>");

        buffer
                .appendLine("<p>To inactivate MetaModelAgent for the activated element:</p>");

        buffer.appendLine("<ul>");
        buffer
                .appendLine("<li class=\"check\">Select the element in "
                        + this.explorerViewLabel
                        + " and select <b>MetaModelAgent->Activate->Inactivate</b> from the context menu.</li>");
        buffer.appendLine("");
        buffer
                .appendLine("<li class=\"check\">or select the element in <b>ActivationTracker View</b> and select <b>Inactivate</b> from the context menu.</li>");
        buffer.appendLine("</ul>");
        buffer.appendLine(footer());
        return buffer.toString();
    }

    // The nearest element with a metaclass (the element itself or one of its owners) decides;
    // an element without owner never counts as excluded.
    private static boolean hasActiveAncestorRule(
            EModelElement eObject) {
        EModelElement parent = ModelAccess.getOwner(eObject);
        if (parent == null)
            return false;

        // Example: for an element with an owner but no metaclass whose owner has a metaclass
        // marked as validation excluded, the first call recurses to the owner and returns true.
        MetaClass metaClass = ActivationManager.getInstance().getMetaClass(eObject);
        if (metaClass == null)
            return hasActiveAncestorRule(parent);

        return metaClass.isValidationExcluded();
    }

    /**
     * Common frame for the short informational pages: an empty head title, a heading made of the
     * icon label and the title joined by a space, the given body unchanged, and a footer naming
     * group when it is not null.
     */
    private String buildPage(Metamodel group, String imagePath,
            String title, String body) {
        HtmlBuffer buffer = new HtmlBuffer();
        buffer.appendLine(htmlHead(""));
        buffer.appendLine(this.helper.heading(imagePath + " " + title));
        buffer.appendLine(body);
        buffer.appendLine(footerForItem(group));
        return buffer.toString();
    }

    /**
     * Passes no metamodel, so the page ends with the empty footer; the item kind label names what
     * was selected.
     */
    private String noGuidelinesPage(ItemKind itemKind) {
        String body = "<p>The selected " + itemKind.getLabel()
                + " has no guidelines.</p>";
        return buildPage(null, this.informationTitle, " No guidelines available",
                body);
    }

    /**
     * Derives the element's type name from its runtime class by dropping a trailing "Impl", for
     * example "CommentImpl" becomes "Comment". Only comments get special handling: a documentation
     * comment whose owner is identified is shown as the owner's documentation property, while
     * other comments and all other types get an "Unhandled item" page. Classes whose name does not
     * end in "Impl" fall through to a generic unhandled page.
     */
    private String unhandledItemPage(EModelElement eObject) {
        String className = eObject.getClass().getSimpleName();
        if (className.endsWith("Impl")) {
            String name = className.substring(0, className.length() - 4);

            if ("Comment".equals(name)) {
                if (ToolAdapters.getModelAdapter().isDocumentation(eObject)) {
                    // The owner must have an identified metaclass before identifyItem is called on
                    // it in the next step; unidentified owners end here with an unhandled-item
                    // page.
                    if (Identification.identifyMetaClass(ModelAccess.getOwner(eObject)) == null) {
                        String body2 = "<p>Items of type "
                                + name
                                + " which does not represent documentation for identified items are not handled by MetaModelAgent. "
                                + " Guidelines are therefore not available.</p>";

                        return buildPage(null, this.informationTitle,
                                "Unhandled item", body2);
                    }

                    // Looks up the documentation property on the owner's identified item; if the
                    // metamodel defines none, the comment cannot be described as a property.
                    MetaProperty property = Identification.identifyItem(ModelAccess.getOwner(eObject))
                            .getProperty(ModelKeys.DOCUMENTATION);
                    if (property == null) {
                        String body2 = "<p>Items of type "
                                + name
                                + " which does not represent documentation are not handled by MetaModelAgent. "
                                + " Guidelines are therefore not available.</p>";

                        return buildPage(null, this.informationTitle,
                                "Undefined Proeperty", body2);
                    }

                    // The comment is then explained as the owner's documentation property, with
                    // the footer naming that property's metaclass.
                    return propertyPage(property);
                }

                String body1 = "<p>Items of type "
                        + name
                        + " which does not represent documentation for identified items are not handled by MetaModelAgent. "
                        + "Guidelines are therefore not available.</p>";

                return buildPage(null, this.informationTitle,
                        "Unhandled item", body1);
            }

            String body1 = "<p>Items of type "
                    + name
                    + " are not handled by MetaModelAgent. Guidelines are therefore not available.</p>";

            return buildPage(null, this.informationTitle, "Unhandled item", body1);
        }

        return buildPage(null, this.informationTitle, "Unhandled item",
                "<p>The selected kind of item are not handled by MetaModelAgent.</p>");
    }

    /**
     * Used when neither an activation nor any container metaclass covers the element.
     */
    private String outsideScopePage(ItemKind itemKind) {
        String body = "<p>The selected " + itemKind.getLabel()
                + " is outside current activation scope.</p>";
        return buildPage(null, this.informationTitle,
                "Outside activation scope", body);
    }

    /**
     * Shown before any validation check, because an unloaded element cannot be identified at all;
     * the footer still names the active metamodel.
     */
    private String unloadedItemPage(Metamodel group, ItemKind itemKind) {
        String body = "<p>The " + itemKind.getLabel()
                + " is unloaded and could therefore not be identified.</p>\n"
                + "<p>Load the element to enable identification.</p>";
        return buildPage(group, this.informationTitle, "Unloaded item", body);
    }

    /**
     * The same text is used with and without an activation; without one, group is null and the
     * footer is empty.
     */
    private String suppressedValidationPage(Metamodel group, ItemKind itemKind) {
        String body = "<p>Validation is suppressed for the selected "
                + itemKind.getLabel() + ".</p>\n"
                + "<p>To remove the suppression, find the element holding the suppression in the "
                + this.explorerViewLabel
                + " and select <b>MetaModelAgent->Suppress Validation</b> to remove the suppression.</p>";
        return buildPage(group, this.informationTitle, "Unvalidated item", body);
    }

    /**
     * Used when the nearest metaclass found through the element's owners is marked as excluded
     * from validation.
     */
    private String outsideValidatedPartPage(Metamodel group, ItemKind itemKind) {
        String body = "<p>The selected " + itemKind.getLabel()
                + " is within a part of a model "
                + "that should not be validated according to the current metamodel.</p>";
        return buildPage(group, this.informationTitle, "Unvalidated item", body);
    }

    /**
     * Used for selections whose item kind is NO_ITEM, checked before anything else in
     * guidancePageFor.
     */
    private String nonExistingItemPage() {
        String body = "<p>The selection represents the lack of an item. Guidelines are therefore not available.</p>";
        return buildPage(null, this.informationTitle, "Non-existing item", body);
    }

    /**
     * Used only when the preferences ask to show excluded features and the element is an excluded
     * inherited feature; the item kind label appears twice in the sentence.
     */
    private String excludedFeaturePage(Metamodel group, ItemKind itemKind) {
        String label = itemKind.getLabel();
        String body = "<p>The " + label + " represents an excluded inherited "
                + label + ".</p>";
        return buildPage(group, this.informationTitle, "Excluded feature", body);
    }

    /**
     * Collects only identification issues that the activation manager reports for the element and
     * appends each one's own HTML description; issues of other kinds are skipped. With no
     * identification issues the body is just the sentence that identification failed. The heading
     * uses the error icon instead of the information icon.
     */
    private String unidentifiedItemPage(Metamodel group, EModelElement eObject) {
        HtmlBuffer buffer = new HtmlBuffer();
        Collection<Issue> constraints = ActivationManager.getInstance().getIssues(eObject);
        for (Issue constraint : constraints) {
            if ((constraint instanceof IdentificationIssue)) {
                buffer.appendLine(constraint.describe(this.helper));
            }
        }
        ItemKind itemKind = ModelAccess.getItemKind(eObject);
        String body = "<p>The " + itemKind.getLabel()
                + " could not be identified by the metamodel.</p>"
                + buffer.toString();
        return buildPage(group, this.helper.imageLabel(
                this.workbench.errorIcon.getImagePath(), "Error"),
                "Unidentified item", body);
    }

    /**
     * Picks one explanation page for a model element; the first matching check wins. Without an
     * activation, elements covered by a metaclass on themselves or a container get an unhandled,
     * suppressed or no-guidelines page, type names starting with "Table" get the unhandled page
     * and everything else is reported as outside the scope. With an activation the checks run in
     * order: unloaded, suppressed, excluded through the owner rule, unhandled kind, excluded
     * inherited feature, and finally the unidentified page. This method never produces a metaclass
     * page for the element itself.
     */
    String guidancePageFor(EModelElement eObject) {
        ItemKind itemKind = ModelAccess.getItemKind(eObject);
        ActivationTracker activation = ActivationManager.getInstance()
                .getActivation(eObject);
        if (ItemKind.NO_ITEM.equals(itemKind))
            return nonExistingItemPage();

        // No activation covers the element, so no metamodel is available and every page in this
        // branch has an empty footer.
        if (activation == null) {
            // A metaclass on the element or any container means the element lies inside an
            // identified area even though no activation was found for it.
            if (isMetaClassInScope(eObject)) {
                if (ItemKind.UNHANDLED_ITEM.equals(itemKind))
                    return unhandledItemPage(eObject);
                if (ModelAccess.isValidationSuppressed(eObject, false)) {
                    return suppressedValidationPage(null, itemKind);
                }
                return noGuidelinesPage(itemKind);
            }

            // Decides on the runtime class name, so an implementation type named with the "Table"
            // prefix is reported as unhandled instead of outside the scope.
            String className = eObject.getClass().getSimpleName();
            if (className.startsWith("Table")) {
                return unhandledItemPage(eObject);
            }

            return outsideScopePage(itemKind);
        }

        // Every page from here on names the activation's metamodel in its footer.
        Metamodel group = activation.getMetamodel();
        if (ModelAccess.isUnloaded(eObject)) {
            return unloadedItemPage(group, itemKind);
        }
        if (ModelAccess.isValidationSuppressed(eObject, false)) {
            return suppressedValidationPage(group, itemKind);
        }
        if (hasActiveAncestorRule(eObject)) {
            return outsideValidatedPartPage(group, itemKind);
        }
        // Annotations are unhandled items that still get a dedicated page describing what they
        // are; other unhandled kinds get the generic no-guidelines page.
        if (ItemKind.UNHANDLED_ITEM.equals(ModelAccess.getItemKind(eObject))) {
            if ((eObject instanceof EAnnotation))
                return annotationPage(eObject, activation);

            return noGuidelinesPage(itemKind);
        }
        // The excluded-feature explanation depends on the preference; with it turned off such
        // features fall through to the unidentified page.
        if (GuidancePreferences.showExcludedFeatures()) {
            if (FeatureAccess.isExcludedInherited(eObject))
                return excludedFeaturePage(group, itemKind);
        }

        // Any activated element that passed all earlier checks is reported as unidentified,
        // together with its identification issues.
        return unidentifiedItemPage(group, eObject);
    }

    /**
     * Expects an EAnnotation and a non-null activation, as guaranteed by guidancePageFor. Shortcut
     * annotations whose single reference is a model element name that element's item kind value;
     * shortcuts with zero or several references, or a non-model-element reference, get the generic
     * shortcut text. Any other annotation names its EClass.
     */
    private String annotationPage(EModelElement eObject,
            ActivationTracker activation) {
        EAnnotation eAnnotation = (EAnnotation) eObject;
        HtmlBuffer buffer = new HtmlBuffer();
        buffer.appendLine(htmlHead(""));
        buffer.appendLine(this.noGuidelinesTitle);
        if ("eObjectShortcut".equals(eAnnotation.getSource())) {
            if (eAnnotation.getReferences().size() == 1) {
                Object reference = eAnnotation.getReferences().get(0);
                if (reference instanceof EModelElement) {
                    ItemKind historyTypeKind = ModelAccess.getItemKind((EModelElement) reference);
                    buffer.appendLine("<p>There are no guidelines available for the selected "
                            + historyTypeKind.getValue() + " shortcut.</p>");
                } else {
                    buffer
                            .appendLine("<p>There are no guidelines available for the selected shortcut.</p>");
                }
            } else {
                buffer
                        .appendLine("<p>There are no guidelines available for the selected shortcut.</p>");
            }
        } else buffer
                .appendLine("<p>There are no guidelines available for the selected "
                        + eObject.eClass().getName() + ".</p>");

        buffer.appendLine(footerForItem(activation.getMetamodel()));
        return buffer.toString();
    }

    /**
     * Walks the container chain until an element with a metaclass is found. For example, a nested
     * element without a metaclass inside a package that has one returns true through the recursive
     * call for the package; reaching an element without container returns false. The walk uses
     * getContainer, whereas the owner-based rule check uses getOwner.
     */
    private boolean isMetaClassInScope(
            EModelElement eObject) {
        if (ActivationUtilities.hasMetaClass(eObject)) {
            return true;
        }
        EModelElement parent = ModelAccess.getContainer(eObject);
        if (parent == null) {
            return false;
        }
        return isMetaClassInScope(parent);
    }

    /**
     * The same fixed explanation is returned for every call, whatever the argument.
     */
    String unsupportedSelectionPage(boolean forView) {
        HtmlBuffer buffer = new HtmlBuffer();
        buffer.appendLine(htmlHead(""));
        buffer.appendLine(this.helper.heading(this.informationTitle
                + " Unsupported selection"));

        buffer
                .appendLine("<p>Guidelines are only available for selections of model elements, relations and diagrams in a view or in a diagram, for which MetaModelAgent has been activated.</p>");
        buffer.appendLine(footer());
        return buffer.toString();
    }

    /**
     * Dispatches a metamodel item to its page; Metamodel is tested before MetamodelContainer
     * although both reach containerPage, and a property is shown with an empty variant set, which
     * selects the single-property layout. Items of any other type yield an empty string, not an
     * HTML page.
     */
    public String guidancePageForElement(MetamodelItem entry) {
        if ((entry instanceof Metamodel)) {
            return containerPage((Metamodel) entry);
        }
        if ((entry instanceof MetamodelContainer)) {
            return containerPage((MetamodelContainer) entry);
        }
        if ((entry instanceof MetaClass)) {
            return metaClassPage((MetaClass) entry);
        }
        if ((entry instanceof MetaProperty)) {
            return propertyPageWithValues((MetaProperty) entry,
                    new HashSet<>());
        }

        return "";
    }

    /**
     * Shows the metaclass with its rules listed rather than with its description.
     */
    public String metaClassPage(MetaClass metaClass) {
        return metaClassDetailPage(metaClass, true);
    }

    /**
     * Chooses between three layouts: null and undefined metaclasses get a no-guidelines page,
     * simple metaclasses show name and description as given, and all other metaclasses get an icon
     * and kind label heading with the escaped name. For those, addValueDescriptions decides
     * whether the rules are rendered through a ValueDescriptionBuilder or whether the description
     * and note are shown; the footer then names the metaclass's metamodel.
     */
    public String metaClassDetailPage(MetaClass metaClass,
            boolean addValueDescriptions) {
        HtmlBuffer buffer = new HtmlBuffer();
        if ((metaClass == null) || ((metaClass instanceof UndefinedMetaClass))) {
            buffer.appendLine(htmlHead(""));
            buffer.appendLine(this.noGuidelinesTitle);
            buffer
                    .appendLine("<p>There are no guidelines available for the selected item.</p>");
            buffer.appendLine(footer());
        } else if ((metaClass instanceof SimpleMetaClass)) {
            buffer.appendLine(htmlHead(metaClass));
            buffer.appendLine(this.helper.heading(metaClass.getName()));
            // The simple metaclass description is inserted as given, without passing through the
            // description formatter used elsewhere.
            buffer.appendLine("<p>" + metaClass.getDescription() + "<p>");
            buffer.appendLine(footer());
        } else {
            String kindLabel = metaClass.getKind().getLabel();
            String path = this.workbench.imagePathFor(metaClass);
            String label = this.helper.imageLabel(path, kindLabel)
                    + this.helper.escapeText(metaClass.getName());

            buffer.appendLine(htmlHead(metaClass));
            buffer.appendLine(this.helper.heading(label));
            if (addValueDescriptions) {
                ValueDescriptionBuilder valueBuilder = new ValueDescriptionBuilder(
                        this.shell, this.helper, null, null);
                buffer.appendLine(valueBuilder.describe(metaClass.getRules(), true));
            } else buffer.appendLine(metaClassDescription(metaClass));

            buffer.appendLine(footerForItem(metaClass.getMetamodel()));
        }

        return buffer.toString();
    }

    /**
     * Lists a container's contents in sections: for a metamodel first the sorted top elements of
     * its top packages, then the container's elements grouped by category with categories in their
     * natural sort order, and finally the container's issues. Each category section is titled with
     * the category name plus "s", for example "Package" becomes "Packages".
     */
    public String containerPage(MetamodelContainer container) {
        HtmlBuffer buffer = new HtmlBuffer();
        String label = this.helper.escapeText(container.getName());
        buffer.appendLine(htmlHead(container));
        buffer.appendLine(this.helper.heading(label));
        buffer.appendLine(this.helper.modelDetails(container));
        if ((container instanceof Metamodel)) {
            SortedSet topSet = ItemSorting.sort(MetamodelUtilities
                    .getTopElements(MetamodelUtilities.getTopPackages((Metamodel) container)));
            ItemListSection linkBuilder = new ItemListSection(
                    this.helper, null, "Top elements", topSet);
            buffer.appendLine(linkBuilder.render(false));
        }

        // The grouping map is used with raw types; its keys are item categories and each value is
        // the collection sorted for that category's section.
        Map elementsByCategory = ItemSorting
                .groupByCategory(container.getElements());
        List<ItemKindCategory> sorted = new ArrayList<>(elementsByCategory
                .keySet());
        Collections.sort(sorted);
        for (ItemKindCategory category : sorted) {
            SortedSet catSet = ItemSorting.sort((Collection) elementsByCategory.get(category));
            ItemListSection catBuilder = new ItemListSection(this.helper, null,
                    category.getName() + "s", catSet);
            buffer.appendLine(catBuilder.render(false));
        }

        IssueListSection issueBuilder = new IssueListSection(this.helper, null, container
                .getIssues());
        buffer.appendLine(issueBuilder.render(false));
        buffer.appendLine(footerForItem(MetamodelUtilities.getMetamodel(container)));
        return buffer.toString();
    }

    /**
     * An empty description produces an italic placeholder, and the formatter is still called with
     * the empty string afterwards. The note is appended only when the metaclass has one and it is
     * marked to be shown; its paragraph opens with the information icon and closes after the
     * formatted note text.
     */
    private String metaClassDescription(MetaClass metaClass) {
        HtmlBuffer buffer = new HtmlBuffer();

        String description = metaClass.getDescription();
        if ("".equals(description)) {
            buffer.appendLine("<p><i>The metaclass has no description.</i></p>");
        }

        buffer.appendLine(TextUtilities.formatDescription(description));
        if ((metaClass.hasNote()) && (metaClass.isNoteShown())) {
            buffer.appendLine("<p>"
                    + this.helper.imageLabel(this.workbench.informationIcon.getImagePath(),
                            this.workbench.informationIcon.getValue()));
            buffer.appendLine(TextUtilities.formatText(metaClass.getNote()) + "</p>");
        }

        return buffer.toString();
    }

    /**
     * The primary text always gets its own paragraph; the secondary text is appended as returned,
     * and only when it is not empty.
     */
    private String constraintDetails(Issue issue) {
        String secondaryText = this.textFormatter.renderSecondary(issue);
        String details = "<p>" + this.textFormatter.renderPrimary(issue) + "</p>";

        if (!"".equals(secondaryText)) {
            details = details + secondaryText;
        }

        return details;
    }

    /**
     * The heading combines the severity icon, the severity message and the issue message; the
     * footer names the metamodel the issue belongs to.
     */
    String constraintPage(Issue issue) {
        Severity severity = issue.getSeverity();

        HtmlBuffer buffer = new HtmlBuffer();
        buffer.appendLine(htmlHead(issue));
        buffer.appendLine(this.helper.heading(this.helper.imageLabel(
                SeverityIcons.iconFor(severity).getImagePath(), severity
                        .getMessage())
                + issue.getMessage()));

        buffer.appendLine(constraintDetails(issue));
        buffer.appendLine(footerForItem(issue.getMetamodel()));
        return buffer.toString();
    }

    /**
     * The severity of the suggestion's underlying issue decides the icon and message in the
     * heading; below it come a link to the issue's element, the escaped subject and the escaped
     * suggestion message.
     */
    String suggestionPage(Suggestion suggestion) {
        String message = suggestion.getIssue().getSeverity()
                .getMessage();

        HtmlBuffer buffer = new HtmlBuffer();
        buffer.appendLine(htmlHead(suggestion));
        buffer.appendLine(this.helper.heading(this.helper.imageLabel(
                SeverityIcons.iconFor(suggestion.getIssue().getSeverity()).getImagePath(),
                message)
                + "Suggestion"));
        buffer.appendLine("<p><b>Item: </b>");
        buffer.appendLine(this.helper.elementLink(suggestion.getIssue().getElement())
                + "</p>" + "<p><b>Subject: </b>");

        buffer.appendLine(this.helper.escapeText(suggestion.getIssue().getSubject())
                + "</p>" + "<p></p><p>");

        buffer.appendLine(this.helper.escapeText(suggestion.getMessage())
                + "</p>");

        buffer.appendLine(footer());
        return buffer.toString();
    }

    /**
     * Descriptive properties show only their formatted description; all others also get a heading
     * with the severity label and a sentence describing the expected value. The head is built last
     * but placed first, and the footer names the property's metaclass.
     */
    private String propertyPage(MetaProperty property) {
        HtmlBuffer buffer = new HtmlBuffer();
        buffer.appendLine(this.helper.heading("Property: "
                + this.helper.escapeText(property.getMarkKind().getLabel())));

        buffer.appendLine(TextUtilities.formatDescription(property.getDescription()));
        if (!(property instanceof DescriptiveProperty)) {
            buffer.appendLine("<h2>" + property.getSeverity().getLabel() + "</h2>");
            buffer.appendLine("<p>"
                    + this.textFormatter.describeValue(property, null)
                    + ".</p>");
        }

        return htmlHead(property) + buffer.toString()
                + footerForMetaClass(property.getMetaClass());
    }

    /**
     * Null gives a no-guidelines page. With fewer than two entries in properties the layout is the
     * same as propertyPage. With two or more, a conditional property lists the values of the given
     * set grouped by condition, while any other severity shows the property's own value and, when
     * its metaclass has conditional properties, a note naming them.
     */
    public String propertyPageWithValues(MetaProperty property,
            Set<MetaProperty> properties) {
        HtmlBuffer buffer;
        if (property == null) {
            String body = this.noGuidelinesTitle
                    + "<p><i>No guidlines available for the selected property.</i></p>";
            return htmlHead(null) + body + footer();
        }

        buffer = new HtmlBuffer();
        buffer.appendLine(this.helper.heading("Property: "
                + this.helper.escapeText(property.getMarkKind().getLabel())));

        if (properties.size() >= 2) {
            if (Severity.CONDITIONAL.equals(property.getSeverity())) {
                // Groups by the formatted description of each property, used here as its
                // condition, so two properties with the same condition merge and their value texts
                // become one set; equal value texts collapse into a single entry.
                Map<String, Set<String>> variants = new HashMap<>();
                for (MetaProperty property2 : properties) {
                    String condition = TextUtilities.formatDescription(property2.getDescription());
                    String value = this.textFormatter.describeValue(property2,
                            null);
                    Set<String> values = variants.get(condition);
                    if (values == null) {
                        values = new HashSet<>();
                    }
                    values.add(value);
                    variants.put(condition, values);
                }
                // One shared condition: the condition is printed once, followed by a list of all
                // its values. Example: three properties with the same condition and values x, y
                // and z give one list of three items.
                if (variants.size() == 1) {
                    Map.Entry<String, Set<String>> variant = variants
                            .entrySet().iterator().next();
                    buffer.appendLine(variant.getKey());
                    buffer.appendLine("<h2>" + property.getSeverity().getLabel()
                            + "</h2>");

                    buffer
                            .appendLine("<p>There are several variants of valid values:</p>");

                    buffer.appendLine("<ul>");
                    for (String value : variant.getValue()) {
                        buffer.appendLine("<li>" + value + ".</li>");
                    }
                    buffer.appendLine("</ul>");
                } else {
                    // Several conditions: each becomes a numbered variant, with a single value
                    // printed as a sentence and several as a list. The variants come from a
                    // HashMap, so their numbering follows its iteration order, not the order of
                    // the given set.
                    int i = 0;
                    buffer.appendLine("<p>There are several valid variants:</p>");
                    for (Map.Entry<String, Set<String>> variant : variants
                            .entrySet()) {
                        buffer.appendLine("<h2>Variant " + ++i + "</h2>");
                        buffer.appendLine("<p>" + variant.getKey() + "</p>");
                        buffer.appendLine("<p><b>" + property.getSeverity().getLabel()
                                + "</b></p>");
                        if ((variant.getValue()).size() == 1) {
                            buffer.appendLine("<p>"
                                    + variant.getValue().iterator().next()
                                    + ".<p>");
                        } else {
                            buffer.appendLine("<p>Valid values of this variant:</p>");

                            buffer.appendLine("<ul>");
                            for (String value : variant.getValue()) {
                                buffer.appendLine("<li>" + value + ".</li>");
                            }
                            buffer.appendLine("</ul>");
                        }
                    }
                }
            } else {
                buffer.appendLine("<p>" + TextUtilities.formatDescription(property.getDescription()) + "</p>");
                buffer.appendLine("<h2>" + property.getSeverity().getLabel() + "</h2>");
                buffer.appendLine("<p>"
                        + this.textFormatter.describeValue(property, null)
                        + ".</p>");

                // Collects the distinct mark kinds of every conditional property on the same
                // metaclass; their values may allow other values for this property.
                Set<MarkKind> fiProperty = new HashSet<>();
                for (MetaProperty property2 : property.getMetaClass()
                        .getProperties()) {
                    if (Severity.CONDITIONAL.equals(property2.getSeverity())) {
                        fiProperty.add(property2.getMarkKind());
                    }
                }

                // The note is skipped when the property already accepts any value.
                if ((!fiProperty.isEmpty())
                        && (!SpecialValue.ANY.getValue().equals(property.getValue()))) {
                    if (fiProperty.size() == 1) {
                        buffer
                                .appendText(
                                        "<hr><p>Other values may be valid as well depending on the value of the <b>",
                                        false);
                        buffer
                                .appendText(
                                        fiProperty.iterator().next().getLabel()
                                                + "</b> property.</p>", false);
                    } else {
                        buffer
                                .appendText(
                                        "<hr><p>Other values may be valid as well depending on the values of the ",
                                        false);
                        // Builds the separator for the next name: after each name the counter is
                        // raised, and " and " is chosen when the counter equals the set size,
                        // otherwise ", ". Example with kinds A, B and C: A, counter 2 gives ", ",
                        // then B, counter 3 gives " and ", then C, producing "A, B and C". The
                        // order of names follows the HashSet.
                        int i = 1;
                        String and = "";
                        for (MarkKind markKind : fiProperty) {
                            buffer.appendText(and + "<b>" + markKind.getLabel()
                                    + "</b>", false);
                            i++;
                            if (i == fiProperty.size())
                                and = " and ";
                            else
                                and = ", ";
                        }
                        buffer.appendLine(" properties.</p>");
                    }
                }
            }
        } else {
            buffer.appendLine(TextUtilities.formatDescription(property.getDescription()));
            if (!(property instanceof DescriptiveProperty)) {
                buffer.appendLine("<h2>" + property.getSeverity().getLabel() + "</h2>");
                buffer.appendLine("<p>"
                        + this.textFormatter.describeValue(property, null)
                        + ".</p>");
            }
        }

        return htmlHead(property) + buffer.toString()
                + footerForMetaClass(property.getMetaClass());
    }

    /**
     * Null gives a short no-guidance page; otherwise the escaped enumeration name heads the page,
     * followed by its values. The footer is always empty.
     */
    private String enumerationPage(Metamodel group, MetaEnumeration enumeration) {
        StringBuilder buffer = new StringBuilder();

        if (enumeration == null) {
            buffer.append(this.noGuidelinesTitle);
            buffer.append("<p><i>No guidance available.</i></p>");
            return htmlHead(enumeration) + buffer.toString() + footer();
        }

        buffer.append(this.helper.heading("Enumeration: "
                + this.helper.escapeText(enumeration.getName())));

        buffer.append(enumerationValues(enumeration));

        return htmlHead(enumeration) + buffer.toString() + footer();
    }

    /**
     * Shows a named value's label and its formatted description in one paragraph, with an empty
     * footer.
     */
    public String valuePage(NamedValue namedValue) {
        StringBuilder buffer = new StringBuilder();

        buffer.append(this.helper.heading(namedValue.getLabel()));
        buffer.append("<p>" + TextUtilities.formatDescription(namedValue.getDescription())
                + "</p>");

        return htmlHead(null) + buffer.toString() + footer();
    }

    /**
     * Lists every literal in order below the formatted description; an empty literal is shown as
     * an italic "Empty value" marker so it stays visible.
     */
    private String enumerationValues(MetaEnumeration enumeration) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(TextUtilities.formatDescription(enumeration.getDescription()));

        buffer.append("<ul>");
        for (String literal : enumeration.getLiterals()) {
            if ("".equals(literal))
                buffer.append("<li><i>Empty value</i></li>");
            else
                buffer.append("<li>" + literal + "</li>");
        }
        buffer.append("</ul>");
        return buffer.toString();
    }

    /**
     * Resolves a link id to an object and dispatches on its type, checking Metamodel before
     * MetamodelContainer although both reach containerPage. Properties here get the plain property
     * page without variants, and enumerations get no metamodel. Anything unmatched, including a
     * null result, ends with the unsupported-selection page.
     */
    public String pageForKey(String key) {
        Object object = GuidanceLinkFormatter.objectForId(key);
        if ((object instanceof Issue))
            return constraintPage((Issue) object);
        if ((object instanceof MetaClass))
            return metaClassPage((MetaClass) object);
        if ((object instanceof Metamodel))
            return containerPage((Metamodel) object);
        if ((object instanceof MetamodelContainer))
            return containerPage((MetamodelContainer) object);
        if ((object instanceof MetaProperty))
            return propertyPage((MetaProperty) object);
        if ((object instanceof MetaEnumeration)) {
            return enumerationPage(null, (MetaEnumeration) object);
        }
        if (homeKey.equals(object))
            return homePage();

        return unsupportedSelectionPage(false);
    }

    /**
     * The header is prefixed with the information icon, and the value is run through the text
     * formatter before it is placed in a paragraph.
     */
    public String modelInfoPage(String header, String value) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(this.helper.heading(this.helper.iconLabel(null,
                this.workbench.informationIcon, "")
                + " " + header));

        buffer.append("<p>" + TextUtilities.formatText(value)
                + "</p>");

        return htmlHead(null) + buffer.toString() + footer();
    }

    /**
     * Both header and value are inserted as given, so callers supply ready HTML.
     */
    public String simplePage(String header, String value) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(this.helper.heading(header));
        buffer.append(value);
        return htmlHead(null) + buffer.toString() + footer();
    }

    /**
     * Uses the error severity icon and message for the heading, followed by the problem message,
     * with the formatted details in a paragraph below.
     */
    public String errorPage(ModelProblem error) {
        StringBuilder buffer = new StringBuilder();
        String header = this.helper.imageLabel(SeverityIcons.iconFor(Severity.ERROR)
                .getImagePath(), Severity.ERROR.getMessage())
                + error.getMessage();

        buffer.append(this.helper.heading(header));
        buffer.append("<p>" + TextUtilities.formatText(error.getDetails())
                + "</p>");

        return htmlHead(null) + buffer.toString() + footer();
    }

    /**
     * Uses a non-breaking space as heading and pads the text with line breaks so it sits lower in
     * the view.
     */
    public String blankPage(String bodyText) {
        return simplePage("&nbsp;", "<br><br><br><br>" + bodyText + "<br><br><br>");
    }

    /**
     * Describes the active part. For editors, file inputs get a text that depends on the editor
     * id, diagram inputs get the page for the diagram's identified metaclass, and other inputs or
     * an input that cannot be obtained give the unsupported page. For views, a navigation view
     * supplies its own guidance, and a few known view titles get fixed explanations. The early
     * returns discard the head already written, since each returned page builds its own.
     */
    public String workbenchPartPage(IWorkbenchPartReference partReference) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(htmlHead(null));

        if ((partReference instanceof IEditorReference)) {
            try {
                IEditorInput input = ((IEditorReference) partReference).getEditorInput();
                if ((input instanceof FileEditorInput)) {
                    if ("org.eclipse.papyrus.infra.core.papyrusEditor".equals(((IEditorReference) partReference).getId())) {
                        buffer
                                .append(this.helper.heading("Papyrus Model Welcome Page"));
                        buffer
                                .append("<p>The welcome page of a Papyrus model file.</p>");
                    } else {
                        buffer
                                .append(this.helper.heading("Unknown Workbench Editor"));
                        buffer
                                .append("<p>An editor for a resource not handled by MetaModelAgent.</p>");
                    }
                } else if ((input instanceof DiagramEditorInput)) {
                    DiagramEditorInput diagramEditorInput = (DiagramEditorInput) input;
                    // If the diagram has no identified metaclass, metaClassDetailPage receives
                    // null and shows its no-guidelines page.
                    return metaClassPage(Identification.identifyMetaClass(diagramEditorInput
                            .getDiagram()));
                } else {
                    return unsupportedSelectionPage(false);
                }
            } catch (PartInitException pie) {
                return unsupportedSelectionPage(false);
            }

        } else {
            // getPart(false) does not restore the part, so the icon is looked up for whatever part
            // instance is currently available.
            String title = this.helper.partLabel(null, WorkbenchImages.getDefault()
                    .imageFor(partReference.getPart(false)), partReference
                    .getTitle())
                    + " ";
            if ((partReference.getPart(false) instanceof NavigationViewPart)) {
                NavigationViewPart navigationView = (NavigationViewPart) partReference
                        .getPart(false);
                buffer.append(this.helper.heading(title
                        + partReference.getTitle() + " View"));
                buffer.append(navigationView.getGuidance());
            } else {
                String subTitle = partReference.getTitle();
                if (subTitle.startsWith("Console")) {
                    buffer.append(this.helper.heading(title + "Console View"));
                    buffer.append("<p>Not a MetaModelAgent View.</p>");
                    buffer
                            .append("There is no guidance available for selections in this view.</p>");
                } else if ("Model Explorer".equals(subTitle)) {
                    buffer.append(this.helper.heading(title + subTitle
                            + " View"));
                    buffer
                            .append("<p>The Papyrus <b>Model Explorer View</b> that displays the organizations of all elements, relations and diagrams ");
                    buffer
                            .append("in a model and its associated models.</p>");
                    buffer
                            .append("<p>Select a model element, relation or diagram in the Model Explorer View for which MetaModelAgent has been activated");
                    buffer
                            .append(" to display the corresponding guidelines.</p>");
                } else if ("Properties".equals(subTitle)) {
                    buffer.append(this.helper.heading(title + subTitle
                            + " View"));
                    buffer
                            .append("<p>The standard properties view which support editing of property values for a selected model item.</p>");
                    buffer
                            .append("<p>The MetaModelAgent tab will be available when a model item identified by MetaModelAgent has been selected.</p>");
                    buffer
                            .append("<p>Selecting a property label in the the MetaModelAgent tab will then display the corresponding guidelines in this Guidance View.</p>");
                } else if ((!ModelingTool.PAPYRUS_TOOL.isCurrent())
                        && ("Project Explorer".equals(subTitle))) {
                    buffer.append(this.helper.heading(title + subTitle
                            + " View"));
                    buffer
                            .append("<p>The standard Project Explorer View that displays the organizations of all elements, relations and diagrams in all open models.</p>");

                    buffer
                            .append("<p>Select a model element, relation or diagram in the "
                                    + subTitle + " View for which MetaModelAgent has been activated");
                    buffer
                            .append(" to display the corresponding guidelines.</p>");
                } else {
                    // Appends " View" only when the title does not already contain "iew", for
                    // example "Outline" becomes "Outline View" while "Search View" stays
                    // unchanged.
                    if (!subTitle.contains("iew")) {
                        subTitle = subTitle + " View";
                    }
                    buffer.append(this.helper.heading(title + subTitle));
                    buffer.append("<p>Not a MetaModelAgent View.</p>");
                    buffer
                            .append("There is no guidance available for selections in this view.</p>");
                }
            }
        }
        buffer.append(footer());
        return buffer.toString();
    }
}
