/*
 * Builds complete HTML page strings for the guidance view. These cover a home page, an activation
 * confirmation, explanations for selected model elements, pages for metamodels, packages,
 * metaclasses, properties and enumerations, and pages for problems, suggestions, plain messages
 * and exceptions. Most page methods build their body in an HtmlBuffer or StringBuilder and wrap it
 * between pageHeader and one of the footer methods, which together open and close the html and
 * body elements. Escaping, image tags and link names come from one shared GuidanceHtmlFormatter,
 * and a ConstraintDescriber built over that formatter supplies rule and value descriptions.
 * pageForKey and pageFor pick the page to build from the runtime type of a looked-up object or
 * model node.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.api.ActivationUtilities;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.description.ConstraintDescriber;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.problems.UnknownItem;
import com.jalroria.mma.describe.ElementListSection;
import com.jalroria.mma.describe.ElementRenderer;
import com.jalroria.mma.describe.GuidelineUtils;
import com.jalroria.mma.describe.NestedGuidelines;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.lm.flexnet.manager.LicenseManager;
import com.jalroria.mma.lm.flexnet.prefs.LicenseSettings;
import com.jalroria.mma.platform.PluginPaths;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.IconCache;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.actions2.ModelAction;
import com.jalroria.mma.ui.preferences.RealTimeSupportSettings;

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
import org.eclipse.emf.ecore.EObject;

/**
 * Responsible for the generation of html pages in the guidance view
 */
public class GuidanceHtmlBuilder {
	private final String iconsPath = PluginPaths.getPluginPath() + "icons" + HtmlUtils.slash + "web";
	/**
	 * Both paths end with the separator, so pageHeader can append a file name directly after them.
	 */
	private final String javascriptsPath = PluginPaths.getPluginPath() + "javascripts" + HtmlUtils.slash;
	private final String stylesheetsPath = PluginPaths.getPluginPath() + "stylesheets" + HtmlUtils.slash;
	/**
	 * Shared by every page and handed to the ConstraintDescriber and the renderers, so all
	 * generated links and image tags come from one formatter.
	 */
	private final GuidanceHtmlFormatter textFormatter;
	/**
	 * Produces the rule source and target texts and the value descriptions for property pages,
	 * using textFormatter for its own markup.
	 */
	private final ConstraintDescriber ruleTextFormatter;
	/**
	 * Process-wide icon cache that supplies the information and error icons and the per-metaclass
	 * icon URLs.
	 */
	private final IconCache labelBundle = IconCache.getInstance();
	/**
	 * Serves both as the title passed to pageHeader for the home and activation pages and as the
	 * lookup value that makes pageForKey return the welcome page.
	 */
	private static final String HOME_PAGE = "Home";
	/**
	 * Set in the constructor because it needs textFormatter, so it cannot be a field initializer
	 * that runs before textFormatter is assigned.
	 */
	private final String informationTitle;
	/**
	 * Ready-made header block with the information icon, placed at the top of every page that
	 * reports that no guidelines exist.
	 */
	private final String noGuidelinesMessage;
	/**
	 * The explorer view name is read once when the builder is created and is bolded for use inside
	 * instruction sentences.
	 */
	private final String explorerViewLabel = "<b>" + ToolAccessRegistry.getUIAccess().getExplorerViewName() + "</b>";

	/**
	 * Order matters here: the describer needs the formatter, and noGuidelinesMessage embeds
	 * informationTitle, so each value must exist before the next one is built.
	 */
	public GuidanceHtmlBuilder() {
		textFormatter = new GuidanceHtmlFormatter(labelBundle);
		ruleTextFormatter = new ConstraintDescriber(textFormatter);
		informationTitle = textFormatter.imageTag(labelBundle.informationIcon.getUrl(),
		                               "Information");
		noGuidelinesMessage = textFormatter.headerBlock(informationTitle + " No guidelines available");
	}

	/**
	 * Emits the doctype, a head with title, script and stylesheet, and an opening body tag. Every
	 * caller must close the page with pageFooter, wrapInFooter or one of the footer-for methods.
	 * The body gets a watermark background only while the license is an evaluation license.
	 */
	private String pageHeader(Object value) {
		final String body;
		if (LicenseManager.isEvaluation())
		    body = "<body background=\"" + iconsPath + "watermark.png\">";
		else
		    body = "<body>";

		HtmlBuffer scripts = new HtmlBuffer();
		scripts.appendStringLine("<script type=\"text/javascript\" src=\"" + javascriptsPath +
		                     "documentation.js\"></script>");
		String css =
		        "<LINK href=\"" + stylesheetsPath + "guidanceView.css\" rel=\"stylesheet\" type=\"text/css\">\n";
		// The page title is the formatter's link key for the value, so the HOME_PAGE string, a
		// problem or a metaclass each give their own title; callers pass null or an empty string
		// when no object applies.
		String title = GuidanceHtmlFormatter.toLinkKey(value);
		return HtmlPages.DOCTYPE_TRANSITIONAL + "\n<html><head><Title>"
		        + title + "</title>\n" + scripts.toString() + css + "</head>\n" + body + "\n";
	}

	/**
	 * Closes the page with an empty footer paragraph, the fallback used by every other footer
	 * method.
	 */
	private String pageFooter() {
		return "<p class=\"footer\"></p></body></html>";
	}

	/**
	 * The info text is inserted without escaping, so callers must pass ready HTML.
	 */
	private String wrapInFooter(String info) {
		return "<p class=\"footer\">" + info + "</p></body></html>";
	}

	/**
	 * Footer that shows the owning metamodel as a named link; a null owner gives the plain empty
	 * footer instead.
	 */
	private String footerForEntity(MetaModel owner) {
		if (owner == null)
			return pageFooter();
		String link = textFormatter.getNamedName(owner);
		return "<p class=\"footer\">" + link + "</p></body></html>";
	}

	/**
	 * Footer that shows the parent metaclass name, falling back to the empty footer for null.
	 */
	private String footerForMetaClass(Metaclass metaclass) {
		if (metaclass == null)
			return pageFooter();
		String link = textFormatter.getClassifierName(metaclass);
		return "<p class=\"footer\">" + link + "</p></body></html>";
	}

	/**
	 * Static home page built from fixed instruction text. The license-ordering section is
	 * assembled first into its own buffer and is left empty unless ordering is enabled in the
	 * license settings. The href values such as LicenseOrder or UserManual are bare words rather
	 * than URLs.
	 */
	public String welcomePage() {
		HtmlBuffer orderText = new HtmlBuffer();
		if (LicenseSettings.isOrderingEnabled()) {
			orderText.appendStringLine("<h2>Order a license</h2>");
			orderText.appendStringLine("<ol>");
			// The list item is opened here and closed by the next append, so the two calls must
			// stay adjacent.
			orderText.appendStringOrLine("<li class=\"number\">Open the "
			                     + "<a class=\"external_link\" title=\"Open the license ordering dialog\" href=\"LicenseOrder\">license ordering dialog</a>",
			             false);
			orderText.appendStringLine(" and select license plan.</li>");
			orderText.appendStringLine("<li class=\"number\">MetaModelAgent transfers you to the Examplesoft website for completion of your order.</li>");
			orderText.appendStringLine("<li class=\"number\">Your ordered license is distributed by email.</li>");
			orderText.appendStringLine("<li class=\"number\">Install the license via the <a class=\"external_link\" " +
										 "title=\"Open the License Management preference page\" href=\"LicensePreferences\">License Management preference page</a>.</li>");
			orderText.appendStringLine("</ol>");
		}
		HtmlBuffer buffer = new HtmlBuffer();
		buffer.appendStringLine(pageHeader(HOME_PAGE));
		buffer.appendStringLine(textFormatter.headerBlock("Welcome to Examplesoft MetaModelAgent"));
		buffer.appendStringLine("<p>This is the Guidance View that shows current guidelines and problem explanations");
		buffer.appendStringLine(" when MetaModelAgent is activated for a model or part of a model.</p>");
		// Inserted even when empty, in which case only a blank line is added.
		buffer.appendStringLine(orderText.toString());
		buffer.appendStringLine("<h2>Activate the MetaModelAgent functionality</h2>");
		buffer.appendStringLine("<ol>");
		buffer.appendStringLine("<li class=\"number\">Select a model or a nested element in the "
		                    + explorerViewLabel
		                    + " and select <b>MetaModelAgent->Activate</b> from the context menu</li>");
		buffer.appendStringLine("<li class=\"number\">Select the metamodel to be used in the context sub menu.</li>");
		buffer.appendStringLine("<br>");
		buffer.appendStringLine("<i>(If the model has not been connected to any metamodel, you may use the built-in 'General UML Guidelines' metamodel");
		buffer.appendStringLine(" or connect to any available guidelines by selecting </i><b>MetaModelAgent->Activate->Connect to Metamodel...</b><i> on the context menu)</i></li>");
		buffer.appendStringLine("</ol>");
		buffer.appendStringLine("<h2>Inactivate the MetaModelAgent functionality</h2>");
		buffer.appendStringLine("<ul>");
		buffer.appendStringLine("<li class=\"check\">Select the model in the "
		                    + explorerViewLabel
		                    + " and select <b>MetaModelAgent->Activate->Inactivate</b> from the context menu.</li>");
		buffer.appendStringLine("<i>or</i>");
		buffer.appendStringLine("<li class=\"check\">Select the model in the <b>MMA Activation View</b> and select <b>Inactivate</b> from the context menu.</li>");
		buffer.appendStringLine("</ul>");
		buffer.appendStringLine("<h2>More information</h2>");
		buffer.appendStringLine("<ul>");
		buffer.appendStringLine("<li class=\"check\"><a class=\"external_link\" title=\"Open MetaModelAgent Modeling User Manual in Eclipse Help System\" href=\"UserManual\">" +
				            "Modeling User Manual</a> (pdf)");
		buffer.appendStringLine("<br>How to use MetaModelAgent for domain-specific modeling using your own metamodel.</li>");
		buffer.appendStringLine("");
		buffer.appendStringLine("<li class=\"check\"><a class=\"external_link\" title=\"Open MetaModelAgent Model Analysis Manual in Eclipse Help System\" href=\"AnalysisManual\">" +
				            "Model Analysis Manual</a> (pdf)");
		buffer.appendStringLine("<br>How to use MetaModelAgent for model analysis using the built-in metamodels or your own metamodel.</li>");
		buffer.appendStringLine("");
		buffer.appendStringLine("<li class=\"check\"><a class=\"external_link\" title=\"Open MetaModelAgent Metamodeling Manual in Eclipse Help System\" href=\"MetaModelManual\">" +
                "Metamodeling Manual</a> (pdf)");
		buffer.appendStringLine("<br>How to develop metamodels of your own UML-based domain-specific model language for use in MetaModelAgent.</li>");
		buffer.appendStringLine("");
		buffer.appendStringLine("<li class=\"check\"><a class=\"external_link\" title=\"Open MetaModelAgent License Management Manual in Eclipse Help System\" href=\"LicenseManagementManual\">" +
		        "License Management Manual</a> (pdf)");
		buffer.appendStringLine("<br>How to manage MetaModelAgent licenses.</li>");
		buffer.appendStringLine("");
		buffer.appendStringLine("<li class=\"check\"><a class=\"external_link\" title=\"Open www.product-site.example in your web browser\" target=\"_blank\" href=\"http://www.product-site.example\"> " +
                "MetaModelAgent home page</a>");
		buffer.appendStringLine("<br>The latest updates on MetaModelAgent, demos and downloads.</li>");
		buffer.appendStringLine("");
		buffer.appendStringLine("<li class=\"check\"><a class=\"external_link\" title=\"Open www.examplesoft.example in your web browser\" target=\"_blank\" href=\"http://www.examplesoft.example\"> " +
                "Examplesoft home page</a>");
		buffer.appendStringLine("<br>Other offerings from Examplesoft.</li>" +
                "</ul>");
		// The footer shows the plugin version read at page-build time.
		buffer.appendStringLine(wrapInFooter("<b>Examplesoft MetaModelAgent</b> version: " + MetaModelAgentPlugin.getVersion()));
		return buffer.toString();
	}

	/**
	 * Confirmation page shown after activation. The scope cell uses the formatter's element label
	 * as given, while the metamodel name is escaped before it is inserted into the table.
	 */
	String activatedPage(final MetaModel metaModel, EModelElement element) {
		HtmlBuffer buffer = new HtmlBuffer();
		buffer.appendStringLine(pageHeader(HOME_PAGE));
		buffer.appendStringLine(textFormatter.headerBlock("MetaModelAgent has been Activated"));

		buffer.appendStringOrLine("<p><table><tr><td>Activation Scope: </td><td>", false);
		buffer.appendStringLine(textFormatter.getElementLabel(element));
		buffer.appendStringLine("</td></tr>");
		buffer.appendStringOrLine("<tr><td>Metamodel: </td><td><b>", false);
		buffer.appendStringLine(textFormatter.escapeHtml(metaModel.getName()));
		buffer.appendStringLine("</b></td></tr></table></p>");

		buffer.appendStringLine("<p>To inactivate MetaModelAgent for the activated element:</p>");
		buffer.appendStringLine("<ul>");
		buffer.appendStringLine("<li class=\"check\">Select the element in "
		                    + explorerViewLabel
				            + " and select <b>MetaModelAgent->Activate->Inactivate</b> from the context menu.</li>");
		buffer.appendStringLine("");
		buffer.appendStringLine("<li class=\"check\">or select the element in <b>Activation View</b> and select <b>Inactivate</b> from the context menu.</li>");
		buffer.appendStringLine("</ul>");
		buffer.appendStringLine(pageFooter());
		return buffer.toString();
	}

	// Walks up the semantic elements until one with a known metaclass is found.
	private static boolean hasNoGuidelines(EModelElement modelElement) {
		EModelElement semElement = ModelElementAccess.getSemanticElement(modelElement);
		if (semElement == null)
			return false;
		final Metaclass metaclass = ActivationManager.getInstance().getKind(modelElement);
		if (metaclass == null)
			return hasNoGuidelines(semElement);
		return metaclass.isPublicFlag();
	}

	/**
	 * With an activation tracker, the checks run in a fixed order: unloaded proxy, suppressed
	 * validation, hasNoGuidelines, unhandled item kind, and then the unidentified or excluded
	 * report. The first check that matches chooses the text, so an unloaded element is reported as
	 * unloaded before anything needs its content. Without a tracker the page explains that the
	 * element is out of scope or has no guidelines. Both branches close the page with their own
	 * footer.
	 */
	String elementPage(EModelElement modelElement) {
		HtmlBuffer buffer = new HtmlBuffer();
		buffer.appendStringLine(pageHeader(""));
		ActivationTracker tracker =
		        ActivationManager.getInstance().getActivationOf(modelElement);
		if (tracker != null) {
			if (ModelElementAccess.isUnresolvedProxy(modelElement)) {
				buffer.appendStringLine(noGuidelinesMessage);
				buffer.appendStringLine("<p>The " + ModelElementAccess.getItemKind(modelElement).getLabel() + " is unloaded and" +
						" could therefore not be identified.</p>");
				buffer.appendStringLine("<p>Load the element to enable identification.</p>");
			} else if (ModelElementAccess.isConstrainedElement(modelElement, false)) {
				buffer.appendStringLine(noGuidelinesMessage);
				buffer.appendStringLine("<p>Validation is suppressed for the selected " + ModelElementAccess.getItemKind(
				        modelElement).getLabel() + ".</p>");
				buffer.appendStringLine("<p>To remove the suppression, find the element holding the suppression in the " +
						explorerViewLabel + " and select MetaModelAgent->Suppress Validation to remove the suppression.</p>");
			} else if (hasNoGuidelines(modelElement)) {
				buffer.appendStringLine(noGuidelinesMessage);
				buffer.appendStringLine("<p>There are no guidelines available for the selected " + modelElement.eClass().getName() + ".</p>");
			} else if (ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(modelElement))) {
				buffer.appendStringLine(noGuidelinesMessage);
				// A shortcut annotation, meaning an EAnnotation whose source is eObjectShortcut,
				// names the kind of the item it references, but only when it holds exactly one
				// reference and that reference is an EModelElement; every other shortcut gets the
				// generic shortcut sentence.
				if (modelElement instanceof EAnnotation) {
					final EAnnotation eAnnotation = (EAnnotation) modelElement;
					if ("eObjectShortcut".equals(eAnnotation.getSource())) {
						if (eAnnotation.getReferences().size() == 1) {
							final EObject element = eAnnotation.getReferences().get(0);
							if (element instanceof EModelElement) {
								final ItemKind itemKind = ModelElementAccess.getItemKind((EModelElement) element);
								buffer.appendStringLine("<p>There are no guidelines available for the selected " + itemKind.getValue() + " shortcut.</p>");
							} else {
								buffer.appendStringLine("<p>There are no guidelines available for the selected shortcut.</p>");
							}
						} else {
							buffer.appendStringLine("<p>There are no guidelines available for the selected shortcut.</p>");
						}
					} else {
						buffer.appendStringLine("<p>There are no guidelines available for the selected " + modelElement.eClass().getName() + ".</p>");
					}
				} else {
					buffer.appendStringLine("<p>There are no guidelines available for the selected " + modelElement.eClass().getName() + ".</p>");
				}
			} else {
				// The unidentified-item error is shown unless real-time support is enabled and the
				// element is also marked as excluded; only that combination leads to the
				// excluded-feature information instead.
				if (!RealTimeSupportSettings.isRealTimeSupportEnabled() ||
						! TypeMarkWriter.isExcludedElement(modelElement)) {
					final String errorMessage = textFormatter.imageTag(labelBundle.errorIcon.getUrl(),
					                                        "Error") + " Unidentified item";
					buffer.appendStringLine(textFormatter.headerBlock(errorMessage));
					buffer.appendStringLine("<p>The " + ModelElementAccess.getItemKind(modelElement).getLabel() + " could not be identified by the metamodel.</p>");
					// Only UnknownItem problems from the collection returned for this element are
					// described; other problem types in it are skipped.
					for (Problem problem : (java.util.Collection<Problem>) ActivationManager.getInstance().getReferencingElements(modelElement))
						if (problem instanceof UnknownItem)
							buffer.appendStringLine(problem.describe(textFormatter));
				} else {
					final String errorMessage = textFormatter.imageTag(labelBundle.informationIcon.getUrl(),
					                                        "Info") + " Exluded feature";
					buffer.appendStringLine(textFormatter.headerBlock(errorMessage));
					final String label = ModelElementAccess.getItemKind(modelElement).getLabel();
					buffer.appendStringLine("<p>The " + label + " represents an excluded inherited " + label + ".</p>");
				}
			}
			// Footer links to the data model of the activation that covers the element.
			buffer.appendStringLine(footerForEntity(tracker.getDataModel()));

		}
		else {
			buffer.appendStringLine(noGuidelinesMessage);
			ItemKind itemKind = ModelElementAccess.getItemKind(
					modelElement);
			// Uses the implementation class name for unhandled kinds. For example, PropertyImpl
			// loses its four-character Impl suffix and shows as Property.
			final String elementName = modelElement.getClass().getSimpleName();
			final String notVisibleMessage;
			// Elements that lie under some metaclass anywhere up the owner chain are described as
			// having no guidelines rather than as outside an activation scope.
			if (isCoveredByMetaClass(modelElement))
				notVisibleMessage = " has no guidelines.";
			else
				notVisibleMessage = " is not within an activation scope.";
			if (ItemKind.UNHANDLED_ITEM.equals(itemKind) &&
			        elementName.endsWith("Impl")) {
				final String visibleName =
				      elementName.substring(0, elementName.length() - "Impl".length());
				buffer.appendStringLine("<p>The selected " + visibleName + notVisibleMessage + "</p>");
			} else {
				buffer.appendStringLine("<p>The selected " + itemKind.getLabel() +
				        notVisibleMessage + "</p>");
			}
			buffer.appendStringLine(pageFooter());
		}
		return buffer.toString();
	}

	// True when the element or one of its containers has a metaclass.
	private boolean isCoveredByMetaClass(EModelElement object) {
		if (ActivationUtilities.hasMetaClass(object))
			return true;
		EModelElement parent = ModelElementAccess.getOwnerElement(object);
		if (parent == null)
			return false;
		return isCoveredByMetaClass(parent);
	}

	/**
	 * Fixed page listing the selections for which guidance can be shown, used as the fallback when
	 * a key resolves to nothing known.
	 */
	String unsupportedSelectionPage(boolean hasClipboard) {
		HtmlBuffer buffer = new HtmlBuffer();
		buffer.appendStringLine(pageHeader(""));
		buffer.appendStringLine(noGuidelinesMessage);
		buffer.appendStringLine("<p>Guidelines are only available for the following selections:</p>");
		buffer.appendStringLine("<ul>");
		buffer.appendStringLine("<li class=\"check\">A single-selected identified <b>model element</b> in a diagram or in a view.</li>");
		buffer.appendStringLine("<li class=\"check\">A <b>Property</b> of a model elements in one of the following views:");
		buffer.appendStringLine("<ul>");
		buffer.appendStringLine("<li><b>MMA Property View</b></li>");
		buffer.appendStringLine("<li>The <b>MetaModelAgent</b>-tab of the standard property view</li>");
		buffer.appendStringLine("<li><b>MMA Property Table View</b></li>");
		buffer.appendStringLine("</ul></li>");
		buffer.appendStringLine("<li class=\"check\">A <b>Problem</b> in the <b>MMA Problem View</b></li>" +
		          "</ul></p>");
		buffer.appendStringLine(pageFooter());
		return buffer.toString();
	}

	/**
	 * Property definitions get an empty concerns set, so propertyPageWithValues takes its
	 * single-description branch. Any other node type gives an empty string rather than a page.
	 */
	public String pageFor(ModelNode dataElement) {
		if (dataElement instanceof MetaModel)
			return containerPage((MetaModel) dataElement);
		if (dataElement instanceof MetaPackage)
			return containerPage((MetaPackage) dataElement);
		if (dataElement instanceof Metaclass)
			return metaClassPage((Metaclass) dataElement);
		if (dataElement instanceof PropertyDefinition)
			return propertyPageWithValues((PropertyDefinition) dataElement,
			                              new HashSet<PropertyDefinition>());
		return "";
	}

	/**
	 * Always includes the rendered rule description; buildMetaClassPage with false shows only the
	 * plain description text.
	 */
	public String metaClassPage(Metaclass metaclass) {
		return buildMetaClassPage(metaclass, true);
	}

	/**
	 * Three cases are handled. Null or the UNKNOWN item gives a no-guidelines page. Any other
	 * predefined item shows only its name and type name. A regular metaclass gets an icon heading,
	 * either the rendered rules of its public metaclass (or itself) or the plain description, and
	 * a footer naming its owner model.
	 */
	public String buildMetaClassPage(Metaclass metaclass, boolean includeRuleDescription) {
		HtmlBuffer buffer = new HtmlBuffer();
		// The null test comes first so equals is never called on a null metaclass.
		if (metaclass == null || metaclass.equals(PredefinedItem.UNKNOWN)) {
			buffer.appendStringLine(pageHeader(""));
			buffer.appendStringLine(noGuidelinesMessage);
			buffer.appendStringLine("<p>There are no guidelines available for the selected item.</p>");
			buffer.appendStringLine(pageFooter());
		} else if (metaclass instanceof PredefinedItem) {
			buffer.appendStringLine(pageHeader(metaclass));
			buffer.appendStringLine(textFormatter.headerBlock(metaclass.getName()));
			buffer.appendStringLine("<p>" + metaclass.getTypeName() + "<p>");
			buffer.appendStringLine(pageFooter());
		} else {
			String label = metaclass.getItemKind().getLabel();
			String labelIcon = labelBundle.iconUrlFor(metaclass);

			String leading = textFormatter.imageTag(labelIcon, label);
			String heading = leading +
			        textFormatter.escapeHtml(metaclass.getName());
			buffer.appendStringLine(pageHeader(metaclass));
			buffer.appendStringLine(textFormatter.headerBlock(heading));
			if (includeRuleDescription) {
				final ElementRenderer guiDescriber = new ElementRenderer(textFormatter, null, null);
				buffer.appendStringLine(guiDescriber.renderElement(metaclass.getPublicMetaclassOrSelf(), true));
			} else
				buffer.appendStringLine(metaClassDescription(metaclass));
			buffer.appendStringLine(footerForEntity(metaclass.getOwnerModel()));
		}
		return buffer.toString();
	}

	/**
	 * Lists a package's contents. The qualified path comes first, then, for a metamodel only, a
	 * Top elements list of its named items. After that come one section per category of owned
	 * metaclasses, then the nested sub-packages, and a footer naming the owning metamodel.
	 */
	public String containerPage(MetaPackage metaPackage) {
		HtmlBuffer buffer = new HtmlBuffer();
		final String label = textFormatter.escapeHtml(metaPackage.getName());
		buffer.appendStringLine(pageHeader(metaPackage));
		buffer.appendStringLine(textFormatter.headerBlock(label));
		buffer.appendStringLine(textFormatter.qualifiedPath(metaPackage));
		if (metaPackage instanceof MetaModel) {
			final MetaModel metaModel = (MetaModel) metaPackage;
			final SortedSet<String> sortedClasses = GuidelineUtils.toSortedNames(ModelUtils.sortedByName(ModelUtils.selectNamedItems(metaModel)));
			buffer.appendStringLine(new ElementListSection(textFormatter, null, "Top elements", sortedClasses).render(false));
		}
		// Groups the owned metaclasses by item kind category; each category becomes its own
		// section.
		final Map<ItemKindCategory,Collection<Metaclass>> metaclassesPerMetaClass = GuidelineUtils.groupByCategory(metaPackage.getOwnedMetaclasses());
		final List<ItemKindCategory> categories = new ArrayList<>(metaclassesPerMetaClass.keySet());
		// Sorting the categories by their natural order fixes the section order regardless of the
		// map's iteration order.
		Collections.sort(categories);
		for (ItemKindCategory category : categories) {
			final Collection<Metaclass> metaclasses = metaclassesPerMetaClass.get(category);
			final SortedSet<String> sortedClasses = GuidelineUtils.toSortedNames(metaclasses);
			// The section title is the category name with an s appended.
			final String title = category.getName() + "s";
			buffer.appendStringLine(new ElementListSection(textFormatter, null, title, sortedClasses).render(false));
		}

		buffer.appendStringLine(new NestedGuidelines(textFormatter, null, metaPackage.getSubPackages()).render(false));
		final MetaModel owner = ModelUtils.toOwnerModel(metaPackage);
		buffer.appendStringLine(footerForEntity(owner));
		return buffer.toString();
	}

	/**
	 * The metaclass type name serves as the description text. An empty one adds an italic notice
	 * before the, then empty, paragraphs. A custom name is added with the information icon only
	 * when it is both flagged and valid, and it is escaped before output.
	 */
	private String metaClassDescription(Metaclass metaclass) {
		HtmlBuffer descriptionBuffer = new HtmlBuffer();
		String description = metaclass.getTypeName();
		if ("".equals(description))
			descriptionBuffer.appendStringLine("<p><i>The metaclass has no description.</i></p>");
		descriptionBuffer.appendStringLine(HtmlUtils.toParagraphs(description));
		if (metaclass.hasCustomNameFlag()
		        && metaclass.hasValidCustomName()) {
			descriptionBuffer.appendStringLine("<p>" + textFormatter.imageTag(labelBundle.informationIcon.getUrl(),
			                                         labelBundle.informationIcon.getValue()));
			descriptionBuffer.appendStringLine(HtmlUtils.escapeText(metaclass.getCustomName()) +
			               "</p>");
		}
		return descriptionBuffer.toString();
	}

	/**
	 * The source description is always wrapped in a paragraph; the target description is appended
	 * after it only when it is not empty.
	 */
	private String ruleExplanation(Problem problem) {
		String target = ruleTextFormatter.describeTarget(problem);
		String source = "";
		source = "<p>" + ruleTextFormatter.describeSource(problem) + "</p>";
		if (!"".equals(target))
			source += target;
		return source;
	}

	/**
	 * Heading combines the status icon and message for the problem's severity with the problem
	 * message, followed by the rule explanation and a footer naming the problem's owner.
	 */
	String rulePage(Problem problem) {
		RuleLevel severity = problem.getKind();
		HtmlBuffer buffer = new HtmlBuffer();
		buffer.appendStringLine(pageHeader(problem));
		String title = textFormatter.imageTag(ImageProvider.getStatusIcon(severity).getIconPath(),
		                                severity.getMessage()) + problem.getMessage();
		buffer.appendStringLine(textFormatter.headerBlock(title));
		String html = ruleExplanation(problem);
		buffer.appendStringLine(html);
		buffer.appendStringLine(footerForEntity(problem.getOwner()));
		return buffer.toString();
	}

	/**
	 * The icon and its alt text both come from the kind of the selection. The item label is used
	 * as the formatter returns it, while the subject detail and the action message are escaped.
	 */
	String suggestionPage(ModelAction selection) {
		String imgIcon = selection.getSelection().getKind().getMessage();
		HtmlBuffer buffer = new HtmlBuffer();
		buffer.appendStringLine(pageHeader(selection));
		buffer.appendStringLine(textFormatter.headerBlock(textFormatter.imageTag(ImageProvider.getStatusIcon(selection.getSelection().getKind()).getIconPath(), imgIcon) + "Suggestion"));
		buffer.appendStringLine("<p><b>Item: </b>");
		String label = textFormatter.getElementLabel(selection.getSelection().getModelElement());
		buffer.appendStringLine(label + "</p>" + "<p><b>Subject: </b>");
		buffer.appendStringLine(textFormatter.escapeHtml(selection.getSelection().getDetail()) + "</p>" + "<p></p><p>");
		buffer.appendStringLine(textFormatter.escapeHtml(selection.getMessage()) + "</p>");
		buffer.appendStringLine(pageFooter());
		return buffer.toString();
	}

	/**
	 * Reached through pageForKey. It builds the same body as the single-description branch of
	 * propertyPageWithValues, and the header is joined in front only once the body is complete.
	 */
	private String propertyPage(PropertyDefinition property) {
		HtmlBuffer buffer = new HtmlBuffer();
		final String title = "Property: " + textFormatter.escapeHtml(property.getMarkKind().getLabel());
		buffer.appendStringLine(textFormatter.headerBlock(title));
		buffer.appendStringLine(HtmlUtils.toParagraphs(property.getTypeName()));
		buffer.appendStringLine("<h2>" + property.getHandle().getLabel() + "</h2>");
		buffer.appendStringLine("<p>" + ruleTextFormatter.describeValue(property, null) + ".</p>");
		return pageHeader(property) + buffer.toString() + footerForMetaClass(property.getParentMetaclass());
	}

	/**
	 * A null property gives a no-guidelines page. With fewer than two concerns, the property's own
	 * description and value are shown. With two or more, key properties list their value variants,
	 * while other properties add a note that valid values may depend on the key properties of the
	 * parent metaclass.
	 */
	public String propertyPageWithValues(PropertyDefinition property, Set<PropertyDefinition> concerns) {
		if (property == null) {
			String html = noGuidelinesMessage;
			html += "<p><i>No guidlines available for the selected property.</i></p>";
			html = pageHeader(null) + html + pageFooter();
			return html;
		}
		HtmlBuffer buffer = new HtmlBuffer();
		final String title = "Property: " + textFormatter.escapeHtml(property.getMarkKind().getLabel());
		buffer.appendStringLine(textFormatter.headerBlock(title));
		if (concerns.size() >= 2) {
			if (RuleLevel.KEY.equals(property.getHandle())) {
				Map<String,Set<String>> values = new HashMap<>();
				for (PropertyDefinition item : concerns) {
					// Groups value descriptions by their description HTML. For example, three
					// concerns whose descriptions read A, A and B give two groups, with A holding
					// the value descriptions of its two concerns.
					final String key = HtmlUtils.toParagraphs(item.getTypeName());
					final String value = ruleTextFormatter.describeValue(item, null);
					Set<String> valueSet = values.get(key);
					// A new set is created only for the first item with a given description;
					// putting it back for an existing key simply replaces the set with itself.
					if (valueSet == null)
						valueSet = new HashSet<>();
					valueSet.add(value);
					values.put(key, valueSet);
				}
				// A single group means every concern shares one description, so only the values
				// differ and they are shown as one list.
				if (values.size() == 1) {
					final Map.Entry<String, Set<String>> first = values.entrySet().iterator().next();
					buffer.appendStringLine(first.getKey());
					buffer.appendStringLine("<h2>" + property.getHandle().getLabel() + "</h2>");
					buffer.appendStringLine("<p>There are several variants of valid values:</p>");
					buffer.appendStringLine("<ul>");
					for (String value : first.getValue()) {
						buffer.appendStringLine("<li>" + value + ".</li>");
					}
					buffer.appendStringLine("</ul>");
				} else {
					buffer.appendStringLine("<p>There are several valid variants:</p>");
					// Variants are numbered from 1 in the HashMap's iteration order, which the
					// HashMap class leaves unspecified.
					int i = 0;
					for (Map.Entry<String,Set<String>> variant : values.entrySet()) {
						i++;
						buffer.appendStringLine("<h2>Variant " + i + "</h2>");
						buffer.appendStringLine("<p>" + variant.getKey() + "</p>");
						buffer.appendStringLine("<p><b>" + property.getHandle().getLabel() + "</b></p>");
						if (variant.getValue().size() == 1) {
							buffer.appendStringLine("<p>" + variant.getValue().iterator().next() + ".<p>");
						} else {
							buffer.appendStringLine("<p>Valid values of this variant:</p>");
							buffer.appendStringLine("<ul>");
							for (String value : variant.getValue()) {
								buffer.appendStringLine("<li>" + value + ".</li>");
							}
							buffer.appendStringLine("</ul>");
						}
					}
				}
			} else {
				buffer.appendStringLine("<p>" + HtmlUtils.toParagraphs(property.getTypeName()) + "</p>");
				buffer.appendStringLine("<h2>" + property.getHandle().getLabel() + "</h2>");
				buffer.appendStringLine("<p>" + ruleTextFormatter.describeValue(property, null) + ".</p>");

				// Collects the distinct mark kinds of the key properties of the parent metaclass;
				// using a set removes duplicates.
				final Set<MarkKind> keys = new HashSet<>();
				for (PropertyDefinition currentProperty : (java.util.List<PropertyDefinition>) property.getParentMetaclass().getProperties()) {
					if (RuleLevel.KEY.equals(currentProperty.getHandle()))
						keys.add(currentProperty.getMarkKind());
				}
				// The dependency note is skipped when the metaclass has no key properties or when
				// the property's default value equals the ANY keyword value.
				if (!keys.isEmpty()
						&& !Keyword.ANY.getValue().equals(property.getDefaultValue())) {
					if (keys.size() == 1) {
						buffer.appendStringOrLine("<hr><p>Other values may be valid as well depending on the value of the <b>", false);
						buffer.appendStringOrLine(keys.iterator().next().getLabel() + "</b> property.</p>", false);
					} else {
						buffer.appendStringOrLine("<hr><p>Other values may be valid as well depending on the values of the ", false);
						String prefix = "";
						// Sets the separator before each following name. With keys A, B and C, i
						// becomes 2 after A, giving a comma, and 3 after B, matching the size and
						// giving and, so the text reads A, B and C. With two keys the first step
						// already gives A and B.
						int i = 1;
						for (MarkKind key : keys) {
							buffer.appendStringOrLine(prefix + "<b>" + key.getLabel() + "</b>", false);
							i++;
							if (i == keys.size())
								prefix = " and ";
							else
								prefix = ", ";
						}
						buffer.appendStringLine(" properties.</p>");
					}
				}
			}
		} else {
			buffer.appendStringLine(HtmlUtils.toParagraphs(property.getTypeName()));
			buffer.appendStringLine("<h2>" + property.getHandle().getLabel() + "</h2>");
			buffer.appendStringLine("<p>" + ruleTextFormatter.describeValue(property, null) + ".</p>");
		}
		return pageHeader(property) + buffer.toString() + footerForMetaClass(property.getParentMetaclass());
	}

	/**
	 * A null group gives a no-guidance page; otherwise the page shows the escaped group name as
	 * the heading and then the group's values.
	 */
	private String enumerationPage(final MetaModel metaModel, final MemberGroup memberGroup) {
		StringBuilder buffer = new StringBuilder();
		if (memberGroup == null) {
			buffer.append(noGuidelinesMessage);
			buffer.append("<p><i>No guidance available.</i></p>");
			String html = pageHeader(memberGroup) + buffer.toString();
			html += pageFooter();
			return html;
		}
		String title = "Enumeration: " + textFormatter.escapeHtml(memberGroup.getName());
		buffer.append(textFormatter.headerBlock(title));
		buffer.append(enumerationValues(memberGroup));
		return pageHeader(memberGroup) + buffer.toString() + pageFooter();
	}

	/**
	 * Writes the group description as paragraphs, then one list item per member, showing an
	 * empty-string member as an italic Empty value entry.
	 */
	private String enumerationValues(MemberGroup memberGroup) {
		StringBuilder html = new StringBuilder();
		html.append(HtmlUtils.toParagraphs(memberGroup.getTypeName()));
		html.append("<ul>");

		for (String value : (java.util.Collection<String>) memberGroup.getMembers()) {
			if ("".equals(value))
				html.append("<li><i>Empty value</i></li>");
			else
				html.append("<li>" + value + "</li>");
		}
		html.append("</ul>");
		return html.toString();
	}

	/**
	 * Resolves the key through the formatter's lookup and chooses the page by the runtime type of
	 * the result. Property definitions go to propertyPage, not the variant page, and enumerations
	 * get no metamodel. The HOME_PAGE string gives the welcome page, and anything else, null
	 * included, gives the unsupported-selection page.
	 */
	public String pageForKey(String key) {
		final Object target = GuidanceHtmlFormatter.lookupObject(key);
		if (target instanceof Problem)
			return rulePage((Problem) target);
		if (target instanceof Metaclass)
			return metaClassPage((Metaclass) target);
		if (target instanceof MetaModel)
			return containerPage((MetaModel) target);
		if (target instanceof MetaPackage)
			return containerPage((MetaPackage) target);
		if (target instanceof PropertyDefinition)
			return propertyPage((PropertyDefinition) target);
		if (target instanceof MemberGroup)
			return enumerationPage(null, (MemberGroup) target);
		// Calling equals on the constant keeps a null target from throwing.
		if (HOME_PAGE.equals(target))
			return welcomePage();
		return unsupportedSelectionPage(false);
	}

	/**
	 * The title is inserted as given, while the description is escaped.
	 */
	public String messagePage(final String title, final String description) {
		StringBuilder html = new StringBuilder();
		html.append(textFormatter.headerBlock(textFormatter.coloredCell(null,
		                                              labelBundle.informationIcon,
		                                              "") + " " + title));
		html.append("<p>" + HtmlUtils.escapeText(description) + "</p>");
		return pageHeader(null) + html.toString() + pageFooter();
	}

	/**
	 * The html argument is inserted without change, so the caller is responsible for its markup.
	 */
	public String rawPage(final String label, final String html) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(textFormatter.headerBlock(label));
		buffer.append(html);
		return pageHeader(null) + buffer.toString() + pageFooter();
	}

	/**
	 * Always uses the RULE level icon and message for the heading, followed by the exception
	 * message and its escaped detail text.
	 */
	public String exceptionPage(final ModelAccessException e) {
		StringBuilder html = new StringBuilder();
		final String message = textFormatter.imageTag(ImageProvider.getStatusIcon(RuleLevel.RULE).getIconPath(),
		                                  RuleLevel.RULE.getMessage()) + e.getMessage();
		html.append(textFormatter.headerBlock(message));
		html.append("<p>" + HtmlUtils.escapeText(e.getDetail()) + "</p>");
		return pageHeader(null) + html.toString() + pageFooter();
	}
}
