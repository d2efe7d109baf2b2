/*
 * Builds the complete HTML documents shown in the Guidance view, one method for each kind of
 * selection: the home page, an activation notice, model elements, metamodels, metaclasses,
 * properties, problems, quickfix suggestions, enumerations and model access errors. Every page
 * method builds its page the same way. pageHeader opens the document, a body is appended through a
 * LineBuilder or StringBuilder, and one of the footer helpers closes the body and html tags.
 * Names, icons, headings and element labels come from the shared GuidanceHtmlBuilder2 formatter,
 * and constraint and value text comes from a ConstraintDescriber built on that same formatter.
 * pageFor turns a string key back into an object through the formatter class and sends it to the
 * matching page method.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.problem.UnknownItemProblem;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.description.ConstraintDescriber;
import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.SpecialItem;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.data.modelaccess.ProtocolModelAdapter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.guideline.html.ElementReport;
import com.jalroria.mma.lm.flexnet.feature.LicenseManager;
import com.jalroria.mma.lm.flexnet.prefs.PreferenceKeys;
import com.jalroria.mma.platform.PathUtil;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.preferences.RealTimeSupportPreference;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.quickfix.ActionItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

/**
 * Builds web pages that make up the Guidance view
 */
public class GuidanceHtmlBuilder {
	/**
	 * Path of the bundle's icons folder with a trailing separator. pageHeader builds the
	 * watermark, script and stylesheet references by appending file names to it.
	 */
	private final String base = PathUtil.getBundlePath() + "icons" + HtmlUtils.slash;
	/**
	 * Shared formatter for headings, image tags, element labels and quoted names. The describer
	 * and the two cached messages below use it, so the constructor must create it first.
	 */
	private final GuidanceHtmlBuilder2 formatter;
	private final ConstraintDescriber valueDescriber;
	private final ImageRegistry resources = ImageRegistry.getInstance();
	/**
	 * Title key that the home and activation pages pass to pageHeader. pageFor also compares the
	 * looked-up object with this string to decide on the home page.
	 */
	private static final String homeKey = "Home";
	
	private final String informationTitle;
	/**
	 * Info-icon heading with the no-guidelines text, built once and reused by every page that
	 * reports missing guidance.
	 */
	private final String noGuidelinesMessage;
	/**
	 * Bold name of the tool's explorer view, read once when the builder is created, so pages built
	 * later keep that name.
	 */
	private final String explorerViewLabel = "<b>" + ToolAccessRegistry.getUIAccess().getExplorerViewName() + "</b>";
	
	/**
	 * Field initializers, including resources, run before this body, so the registry is already
	 * set when the formatter receives it. The describer and both messages are built after the
	 * formatter because they call it.
	 */
	public GuidanceHtmlBuilder() {
		formatter = new GuidanceHtmlBuilder2(resources);
		valueDescriber = new ConstraintDescriber(formatter);
		informationTitle = formatter.imageTag(resources.infoImage.getLocation(), "Information");
		noGuidelinesMessage =
			formatter.headerBlock(informationTitle + " No guidelines available");
	}
	
	/**
	 * Optional callback that itemPage tells about each metaclass it shows. It stays null until
	 * setListener is called, and itemPage then skips the notification.
	 */
	private SelectedModelListener listener = null;
	public void setListener(SelectedModelListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Opens every page. It declares HTML, puts the formatter's key for the given object into the
	 * title, loads the script and stylesheet from the icons folder and starts the body. In
	 * evaluation mode the body gets the watermark image as its background. Callers pass null or an
	 * empty string when the page has no object of its own.
	 */
	private String pageHeader(Object key) {
		String body;
		if (LicenseManager.isEvaluation()) { //evaluation mode
			body = "<body background=\"" + base + "watermark.png\">";
		}
		else {
			body = "<body>";
		}
		LineBuilder scripts = new LineBuilder();
		scripts.appendStringLine(
			"<script src=\"" + base + "documentation.js\"></script>");
		String style = "<LINK href=\"" + base + "guidanceView.css\" " +
			"rel=\"stylesheet\" type=\"text/css\">\n";
		String keyString = GuidanceHtmlBuilder2.keyFor(key);
		return "<!DOCTYPE html>\n<html><head><Title>" + keyString + "</title>\n" +
			scripts.toString() + style + "</head>\n" + body + "\n";
	}

	/**
	 * Closing markup with an empty footer paragraph. Every page ends with this or one of the named
	 * footers, which close the body and html tags the same way.
	 */
	private String emptyFooter() {
		return "<p class=\"footer\"></p></body></html>";
	}

	private String footer(String text) {
		return "<p class=\"footer\">" + text + "</p></body></html>";
	}

	/**
	 * Footer that names the metamodel through quotedNameOrEmpty. A null metamodel falls back to
	 * the empty footer.
	 */
	private String metamodelFooter(MarkKindRegistry metamodel) {
		if (metamodel == null) return emptyFooter();
		String name = formatter.quotedNameOrEmpty(metamodel);
		return "<p class=\"footer\">" + name + "</p></body></html>";
	}
	
	/**
	 * Footer that names the metaclass through quotedName, with the same fallback to the empty
	 * footer for null.
	 */
	private String metaclassFooter(MetaClass metaClass) {
		if (metaClass == null) return emptyFooter();
		String name = formatter.quotedName(metaClass);
		return "<p class=\"footer\">" + name + "</p></body></html>";
	}
	
	public String homePage() {
		// The ordering steps are collected in their own builder so they can be placed after the
		// welcome text. When ordering is disabled the builder stays empty and adds no steps.
		LineBuilder licensePage = new LineBuilder();
		if (PreferenceKeys.isOrderEnabled()) {
			licensePage.appendStringLine("<h2>Order a license</h2>");
			licensePage.appendStringLine("<ol>");
			// The false argument is used where the next append continues the same list item, which
			// here closes the sentence after the link.
			licensePage.appendStringOrLine("<li class=\"number\">Open the <a class=\"external_link\" title=\"Open the license ordering dialog\" href=\"LicenseOrder\">license ordering dialog</a>", false);
			licensePage.appendStringLine(" and select license plan.</li>");
			licensePage.appendStringLine("<li class=\"number\">MetaModelAgent transfers you to the Examplesoft website for completion of your order.</li>");
			licensePage.appendStringLine("<li class=\"number\">Your ordered license is distributed by email.</li>");
			licensePage.appendStringLine("<li class=\"number\">Install the license via the <a class=\"external_link\" title=\"Open the License Management preference page\" href=\"LicensePreferences\">License Management preference page</a>.</li>");
			licensePage.appendStringLine("</ol>");
		}
		
		LineBuilder page = new LineBuilder();
		page.appendStringLine(pageHeader(homeKey));
		page.appendStringLine(formatter.headerBlock("Welcome to Examplesoft MetaModelAgent"));
		page.appendStringLine("<p>This is the Guidance View that shows current guidelines and problem explanations");
		page.appendStringLine(" when MetaModelAgent is activated for a model or part of a model.</p>");
		page.appendStringLine(licensePage.toString());
		page.appendStringLine("<h2>Activate the MetaModelAgent functionality</h2>");
		page.appendStringLine("<ol>");
		page.appendStringLine("<li class=\"number\">Select a model or a nested element in the " + explorerViewLabel + " and select <b>MetaModelAgent->Activate</b> from the context menu</li>");
		page.appendStringLine("<li class=\"number\">Select the metamodel to be used in the context sub menu.</li>");
		page.appendStringLine("<br>");
		page.appendStringLine("<i>(If the model has not been connected to any metamodel, you may use the built-in 'General UML Guidelines' metamodel");
		page.appendStringLine(" or connect to any available guidelines by selecting </i><b>MetaModelAgent->Activate->Connect to Metamodel...</b><i> on the context menu)</i></li>");
		page.appendStringLine("</ol>");

		page.appendStringLine("<h2>Inactivate the MetaModelAgent functionality</h2>");
		page.appendStringLine("<ul>");
		page.appendStringLine("<li class=\"check\">Select the model in the " + explorerViewLabel + " and select <b>MetaModelAgent->Activate->Inactivate</b> from the context menu.</li>");
		page.appendStringLine("<i>or</i>");
		page.appendStringLine("<li class=\"check\">Select the model in the <b>MMA Activation View</b> and select <b>Inactivate</b> from the context menu.</li>");
		page.appendStringLine("</ul>");

		page.appendStringLine("<h2>More information</h2>");
		page.appendStringLine("<ul>");
		page.appendStringLine("<li class=\"check\"><a class=\"external_link\" title=\"Open MetaModelAgent Modeling User Manual in Eclipse Help System\" href=\"UserManual\">Modeling User Manual</a> (pdf)");
		page.appendStringLine("<br>How to use MetaModelAgent for domain-specific modeling using your own metamodel.</li>");
		page.appendStringLine("");
		page.appendStringLine("<li class=\"check\"><a class=\"external_link\" title=\"Open MetaModelAgent Model Analysis Manual in Eclipse Help System\" href=\"AnalysisManual\">Model Analysis Manual</a> (pdf)");
		page.appendStringLine("<br>How to use MetaModelAgent for model analysis using the built-in metamodels or your own metamodel.</li>");
		page.appendStringLine("");
		page.appendStringLine("<li class=\"check\"><a class=\"external_link\" title=\"Open MetaModelAgent Metamodeling Manual in Eclipse Help System\" href=\"MetaModelManual\">Metamodeling Manual</a> (pdf)");
		page.appendStringLine("<br>How to develop metamodels of your own UML-based domain-specific model language for use in MetaModelAgent.</li>");
		page.appendStringLine("");
		page.appendStringLine("<li class=\"check\"><a class=\"external_link\" title=\"Open MetaModelAgent License Management Manual in Eclipse Help System\" href=\"LicenseManagementManual\">License Management Manual</a> (pdf)");
		page.appendStringLine("<br>How to manage MetaModelAgent licenses.</li>");
		page.appendStringLine("");
		page.appendStringLine("<li class=\"check\"><a class=\"external_link\" title=\"Open www.product.example in your web browser\" target=\"_blank\" href=\"http://www.product.example\"> MetaModelAgent home page</a>");
		page.appendStringLine("<br>The latest updates on MetaModelAgent, demos and downloads.</li>");
		page.appendStringLine("");
		page.appendStringLine("<li class=\"check\"><a class=\"external_link\" title=\"Open www.examplesoft.example in your web browser\" target=\"_blank\" href=\"http://www.examplesoft.example\"> Examplesoft home page</a>");
		page.appendStringLine("<br>Other offerings from Examplesoft.</li></ul>");
		
		// The version in the footer is read from the plugin each time the home page is built.
		page.appendStringLine(footer("<b>Examplesoft MetaModelAgent</b> version: " + MetaModelAgentPlugin.getVersion()));
		return page.toString();
	}
	
	/**
	 * Return a page that indicates that metamodel validation has
	 * been activated for given element and metamodel
	 */
	String activatedPage(MarkKindRegistry metamodel, EModelElement element) {
		// metamodel must be non-null, because its name is read without a check. The page reuses
		// the home key as its title key and ends with an empty footer.
		LineBuilder page = new LineBuilder();
		page.appendStringLine(pageHeader(homeKey));
		page.appendStringLine(formatter.headerBlock("MetaModelAgent has been Activated"));
		// The table cells are opened with false so that the element label and the metamodel name
		// land inside the open cell.
		page.appendStringOrLine("<p><table><tr><td>Activation Scope: </td><td>", false);
		page.appendStringLine(formatter.elementLabel(element));
		page.appendStringLine("</td></tr>");
		page.appendStringOrLine("<tr><td>Metamodel: </td><td><b>", false);
		page.appendStringLine(formatter.format(metamodel.getName()));
		page.appendStringLine("</b></td></tr></table></p>");
		page.appendStringLine("<p>To inactivate MetaModelAgent for the activated element:</p>");
		page.appendStringLine("<ul>");
		page.appendStringLine("<li class=\"check\">Select the element in " + explorerViewLabel + " and select <b>MetaModelAgent->Activate->Inactivate</b> from the context menu.</li>");
		page.appendStringLine("");
		page.appendStringLine("<li class=\"check\">or select the element in <b>Activation View</b> and select <b>Inactivate</b> from the context menu.</li>");
		page.appendStringLine("</ul>");
		page.appendStringLine(emptyFooter());
		return page.toString();
	}

	/**
	 * Walks up the owner chain. An element with no owner gives false at once, even if it is
	 * identified. An unidentified element defers to its owner. The first identified element
	 * decides, by whether its metaclass is final. Example: an unidentified attribute owned by an
	 * identified element with a final metaclass gives true. If that owner itself has no owner, the
	 * recursion stops with false before its metaclass is read.
	 */
	private static boolean hasGuidance(EModelElement element) {
		//no guidance has been found for element. Determine why.
		//find out if this is an inherited item:
		EModelElement owner = ModelElementAccess.getOwnerElement(element);
		if (owner == null) return false;
		ActivationManager manager = ActivationManager.getDefaultManager();
		MetaClass metaClass = manager.metaClassOf(element);
		if (metaClass == null) {
			//element is unidentified. For showing explanation of problems that affects
			//the element we need to find out if some ancestor is identified
			return hasGuidance(owner);
		}
		return metaClass.isFinal();
	}
	
	/**
	 * Return web page that documents guidelines of given model element
	 */
	String elementPage(EModelElement element) {
		// Picks one explanation by testing the cases in a fixed order, so an earlier match hides
		// the later ones. The order is: unloaded proxy, suppressed validation, the owner-chain
		// check in hasGuidance, unhandled item kind, excluded real-time feature, and finally an
		// unidentified item. Inside an activation the footer names what the activation's
		// getMetaClass returns. Outside every activation the page gets only the out-of-scope
		// notice and an empty footer.
		LineBuilder page = new LineBuilder();
		page.appendStringLine(pageHeader(""));
		ActivationManager manager = ActivationManager.getDefaultManager();
		Activation activation = manager.getActivationFor(element);
		if (activation != null) {
			//metamodel has been activated for the given element
			if (ModelElementAccess.isUnresolvedProxy(element)) {
				page.appendStringLine(noGuidelinesMessage);
				page.appendStringLine("<p>The " + ModelElementAccess.getItemKind(element).getLabel() +
					" is unloaded and could therefore not be identified.</p>");
				page.appendStringLine("<p>Load the element to enable identification.</p>");
			}
			else if (ModelElementAccess.isConstrainedElement(element, false)) {
				page.appendStringLine(noGuidelinesMessage);
				page.appendStringLine("<p>Validation is suppressed for the selected " +
					ModelElementAccess.getItemKind(element).getLabel() + ".</p>");
				page.appendStringLine("<p>To remove the suppression, find the element holding the suppression in the " +
					explorerViewLabel + " and select MetaModelAgent->Suppress Validation to remove the suppression.</p>");
			}
			else if (hasGuidance(element)) {
				page.appendStringLine(noGuidelinesMessage);
				page.appendStringLine("<p>There are no guidelines available for the selected " +
					element.eClass().getName() + ".</p>");
			}
			else if (ItemKind.UNHANDLED_ITEM.equals(
				ModelElementAccess.getItemKind(element))) {
				
				page.appendStringLine(noGuidelinesMessage);
				// Annotations whose source is eObjectShortcut are described as shortcuts. With
				// exactly one reference that is a model element, the item kind value of that
				// target names the shortcut. Zero or several references, or a target that is not a
				// model element, give the generic shortcut text.
				if (element instanceof EAnnotation) {
					EAnnotation annotation = (EAnnotation)element;
					if ("eObjectShortcut".equals(annotation.getSource())) {
						if (annotation.getReferences().size() == 1) {
							EObject referencedElement = annotation.getReferences().get(0);
							if (referencedElement instanceof EModelElement) {
								ItemKind kind = ModelElementAccess.getItemKind((EModelElement)referencedElement);
								page.appendStringLine("<p>There are no guidelines available for the selected " +
									kind.getValue() + " shortcut.</p>");
							}
							else {
								page.appendStringLine("<p>There are no guidelines available for the selected shortcut.</p>");
							}
						}
						else {
							page.appendStringLine("<p>There are no guidelines available for the selected shortcut.</p>");
						}
					}
					else {
						page.appendStringLine("<p>There are no guidelines available for the selected " +
							element.eClass().getName() + ".</p>");
					}
				}
				else {
					page.appendStringLine("<p>There are no guidelines available for the selected " +
						element.eClass().getName() + ".</p>");
				}
			}
			else {
				// Excluded inherited redefinable elements get an information heading instead of
				// the error heading, but only while real-time support is enabled in the
				// preferences.
				if (RealTimeSupportPreference.isRealTimeSupportEnabled() &&
					ProtocolModelAdapter.isExcludedRedefinable(element)) {
					
					page.appendStringLine(formatter.headerBlock(
						formatter.imageTag(resources.infoImage.getLocation(), "Info")
						+ " Exluded feature"));
					String itemKind = ModelElementAccess.getItemKind(element).getLabel();
					page.appendStringLine("<p>The " + itemKind + " represents an excluded inherited " +
						itemKind + ".</p>");
				}
				else {
					page.appendStringLine(formatter.headerBlock(
						formatter.imageTag(resources.errorImage.getLocation(), "Error")
						+ " Unidentified item"));
					page.appendStringLine("<p>The " +
						ModelElementAccess.getItemKind(element).getLabel() +
						" could not be identified by the metamodel.</p>");
					// Among all problems aimed at the element, only UnknownItemProblem entries add
					// text, each one its resolution rendered through the formatter. Other problem
					// kinds are skipped on this page.
					Collection<Problem> problems = manager.getTargets(element);
					for (Problem problem: problems) {
						if (problem instanceof UnknownItemProblem) {
							page.appendStringLine(problem.getResolution(formatter));
						}
					}
				}
			}
			page.appendStringLine(metamodelFooter(activation.getMetaClass()));
		}
		else {
			page.appendStringLine(noGuidelinesMessage);
			page.appendStringLine("<p>The selected " +
			ModelElementAccess.getItemKind(element).getLabel() +
			" is not within any activations scope.</p>");
			page.appendStringLine(emptyFooter());
		}
		return page.toString();
	}
	
	/**
	 * Return HTML page presented in guidance view when the selection
	 * is not a UML element
	 */
	public String selectionHelpPage(boolean empty) {
		// Fallback page for selections that have no guidance. The explorer view name here is read
		// again on each call instead of taken from explorerViewLabel.
		LineBuilder page = new LineBuilder();
		page.appendStringLine(pageHeader(""));
		page.appendStringLine(noGuidelinesMessage);
		page.appendStringLine("<p>Guidelines are only available for the following selections:</p>");
		page.appendStringLine("<ul>");
		page.appendStringLine("<li class=\"check\">A single selected identified <b>UML-element</b> in a diagram or in the following views:<ul>");
		page.appendStringLine("<li><b>" + ToolAccessRegistry.getUIAccess().getExplorerViewName() + "</b></li>");
		page.appendStringLine("<li><b>MMA Activation View</b></li>");
		page.appendStringLine("<li><b>MMA Trace Matrix View</b></li></ul></li>");

		page.appendStringLine("<li class=\"check\">A <b>Property</b> of a UML-elements in one of the following views:");
		page.appendStringLine("<ul>");
		page.appendStringLine("<li><b>MMA Property View</b></li>");
		page.appendStringLine("<li>The <b>MetaModelAgent</b>-tab of the standard property view</li>");
		page.appendStringLine("<li><b>MMA Property Table View</b></li>");
		page.appendStringLine("</ul></li>");
		page.appendStringLine("<li class=\"check\">A <b>Problem</b> in the <b>MMA Problem View</b></li></ul></p>");
		
		page.appendStringLine(emptyFooter());
		return page.toString();
	}

	public String metamodelPage(MarkKindRegistry metamodel) {
		// A null metamodel gives only the header and the empty footer. An empty description adds a
		// placeholder note, and the description is still converted to paragraphs after it.
		LineBuilder page = new LineBuilder();
		page.appendStringLine(pageHeader(metamodel));
		if (metamodel != null) {
			String description = metamodel.getDescription();
			page.appendStringLine(formatter.headerBlock(formatter.format(metamodel.getName())));
			if ("".equals(description)) {
				page.appendStringLine("<p><i>The metamodel has no description.</i></p>");
			}
			page.appendStringLine(HtmlUtils.toParagraphs(description));
		}
		page.appendStringLine(emptyFooter());
		return page.toString();
	}

	/**
	 * Return HTML page documenting a metaclass
	 */
	public String metaclassPage(MetaClass metaClass) {
		// Always asks for the constraint report rather than the plain description.
		return itemPage(metaClass, true);
	}
	
	/**
	 * Return HTML page with constraint documentation of a metaclass or,
	 * when showConstraints is false, with its description only.
	 */
	public String itemPage(MetaClass metaClass, boolean showConstraints) {
		// The listener is told before any other check, so it also sees null and UNKNOWN
		// metaclasses.
		if (listener != null) {
			listener.setSelectedModel(metaClass);
		}
		LineBuilder page = new LineBuilder();
		// SpecialItem.UNKNOWN is handled like null and gets the no-guidelines page.
		if (metaClass != null && !metaClass.equals(SpecialItem.UNKNOWN)) {
			// Special items print their name and description as given, with no icon, no constraint
			// report and no metamodel footer.
			if (metaClass instanceof SpecialItem) {
				page.appendStringLine(pageHeader(metaClass));
				page.appendStringLine(formatter.headerBlock(metaClass.getName()));
				page.appendStringLine("<p>"+metaClass.getDescription()+"<p>");
				page.appendStringLine(emptyFooter());
			}
			else {
				// The icon comes from the registry for this metaclass, with the item kind label as
				// its alt text, and it is placed before the formatted name in the heading.
				String markerId = metaClass.getItemKind().getLabel();
				String imageSource = resources.locationFor(metaClass);
				String title = formatter.imageTag(imageSource, markerId) +
					formatter.format(metaClass.getName());
				page.appendStringLine(pageHeader(metaClass));
				page.appendStringLine(formatter.headerBlock(title));
				if (showConstraints) {
					// The report is created with null for its last two arguments. It describes the
					// public concrete metaclass rather than metaClass itself, with true as the
					// second argument.
					ElementReport builder =
						new ElementReport(formatter, null, null);
					page.appendStringLine(builder.describe(
						metaClass.getPublicConcreteMetaClass(), true));
				}
				else {
					page.appendStringLine(descriptionHtml(metaClass));
				}
				// The footer names the metaclass's root model, or falls back to the empty footer
				// when that is null.
				page.appendStringLine(metamodelFooter(metaClass.getRootModel()));
			}
		}
		else { //no metaclass
			page.appendStringLine(pageHeader(""));
			page.appendStringLine(noGuidelinesMessage);
			page.appendStringLine("<p>There are no guidelines available for the selected item.</p>");
			page.appendStringLine(emptyFooter());
		}
		return page.toString();
	}
	
	/**
	 * An empty description gets an italic placeholder and is then still passed to toParagraphs. A
	 * qualifier line is added only when the metaclass is qualified and also has a qualifier name,
	 * and that name is escaped before output.
	 */
	private String descriptionHtml(MetaClass metaClass) {
		LineBuilder page = new LineBuilder();
		String description = metaClass.getDescription();
		if ("".equals(description)) {
			page.appendStringLine("<p><i>The metaclass has no description.</i></p>");
		}
		page.appendStringLine(HtmlUtils.toParagraphs(description));
		if (metaClass.isQualified() && metaClass.hasQualifierName()) {
			page.appendStringLine("<p>" + formatter.imageTag(
				resources.infoImage.getLocation(), resources.infoImage.getValue()));
			page.appendStringLine(HtmlUtils.escapeText(
				metaClass.getQualifierName()) + "</p>");
		}
		return page.toString();
	}
	
	/**
	 * Return HTML code with information of the constraint, followed by
	 * the detail description if there is one.
	 */
	private String constraintDetail(Problem problem) {
		// The describer is called twice on the same problem. The summary always gets its own
		// paragraph. The detail is already markup, so it is appended as is, and only when it is
		// non-empty.
		String html = valueDescriber.describeElementDetail(problem);
		String result = "";
		result =  "<p>" + valueDescriber.describeElement(problem) + "</p>";
		if (!"".equals(html)) {
			result += html;
		}
		return result;
	}
	
	/**
	 * Return a HTML page that explains why selected problem has 
	 * been reported by metamodel
	 */
	String problemPage(Problem problem) {
		// The heading icon is chosen from the problem's severity category, with the category
		// message as alt text, followed by the problem message. The footer names the problem's
		// scope items.
		Severity category = problem.getCategory();
		LineBuilder page = new LineBuilder();
		page.appendStringLine(pageHeader(problem));
		page.appendStringLine(formatter.headerBlock(
			formatter.imageTag(ImageRegistry.getInstance().descriptorFor(
				category).getLocation(), category.getMessage()) +
				problem.getMessage()));
		page.appendStringLine(constraintDetail(problem));
		page.appendStringLine(metamodelFooter(problem.getScopeItems()));
		return page.toString();
	}

	/**
	 * Return HTML code that describes selected quickfix suggestion
	 */
	String suggestionPage(ActionItem suggestion) {
		// The suggestion's mark must be non-null, because its category, element and description
		// are all read. The icon follows the mark's category. The page shows the item label, the
		// subject and the action's message in separate paragraphs.
		String message = suggestion.getMark().getCategory().getMessage();
		String imageTag = formatter.imageTag(ImageRegistry.getInstance().descriptorFor(
			suggestion.getMark().getCategory()).getLocation(), message);
		LineBuilder page = new LineBuilder();
		page.appendStringLine(pageHeader(suggestion));
		page.appendStringLine(formatter.headerBlock(imageTag + "Suggestion"));
		page.appendStringLine("<p><b>Item: </b>");
		page.appendStringLine((formatter.elementLabel(suggestion.getMark().getElement()) + "</p>" + "<p><b>Subject: </b>"));
		page.appendStringLine((formatter.format(suggestion.getMark().getDescription()) + "</p>" + "<p></p><p>"));
		page.appendStringLine((formatter.format(suggestion.getAction().getMessage()) + "</p>"));
		page.appendStringLine(emptyFooter());
		return page.toString();
	}

	private String propertyPage(MetaProperty property) {
		// The body is built first, and the header and footer are then joined around it. The footer
		// names the property's parent metaclass. The layout matches the branch in
		// propertyValuesPage for fewer than two values.
		LineBuilder page = new LineBuilder();
		page.appendStringLine(formatter.headerBlock("Property: " +
			formatter.format(property.getMetaclass().getLabel())));
		page.appendStringLine(HtmlUtils.toParagraphs(property.getDescription()));
		page.appendStringLine("<h2>" + property.getSeverity().getLabel() + "</h2>"); 
		page.appendStringLine("<p>" + valueDescriber.describeValue(property, null) + ".</p>");
		return pageHeader(property) + page.toString() + metaclassFooter(property.getParent());
	}

	/**
	 * Creates a page which shows information for the given property values.
	 * 
	 * @param property - the property
	 * @param values the values
	 * @return String HTML code for property values page
	 */
	@SuppressWarnings("unchecked")
	public String propertyValuesPage(MetaProperty property, Set values) {
		// A null property gives the no-guidelines page with a null title key, and values is not
		// read. Otherwise values must be non-null, because its size is read.
		if (property == null) {
			String desc = noGuidelinesMessage;
			String msg = "<p><i>No guidlines available for the selected property.</i></p>";
			desc += msg;
			return pageHeader(null) + desc + emptyFooter();
		}
		LineBuilder page = new LineBuilder();
		page.appendStringLine(formatter.headerBlock("Property: " +
			formatter.format(property.getMetaclass().getLabel())));

		// Two or more selected values switch to the variant layouts. With zero or one value, only
		// the property itself is described.
		if (values.size() >= 2) {
			// Key properties treat each value as a MetaProperty and group the values by their
			// description paragraphs. Each group collects value listings in a HashSet, so
			// identical listings merge. Example: three values where two share description D with
			// listings a and b, and one has description E with listing c, give two groups, D with
			// {a, b} and E with {c}.
			if (Severity.KEY.equals(property.getSeverity())) {
				Map<String, Set<String>> variantMap = new HashMap<String, Set<String>>();
				for (MetaProperty property1 : (Set<MetaProperty>)values) {
					String descriptionPart = HtmlUtils.toParagraphs(property1.getDescription());
					String valueListingPart = valueDescriber.describeValue(property1, null); //List of values.
					Set<String> valueVariants = variantMap.get(descriptionPart);
					// The first value with a given description creates its set, and the put below
					// stores it under that description.
					if (valueVariants == null) {
						valueVariants = new HashSet<String>();
					}
					valueVariants.add(valueListingPart);
					variantMap.put(descriptionPart, valueVariants);
				}
				// With a single group the shared description is printed once, the heading uses the
				// severity label of the selected property, and each listing becomes a list item.
				if (variantMap.size() == 1) {
					//all variants share the same description
					Map.Entry<String, Set<String>> entry = variantMap.entrySet().iterator().next();
					page.appendStringLine(entry.getKey());
					page.appendStringLine("<h2>" + property.getSeverity().getLabel() + "</h2>");
					page.appendStringLine("<p>There are several variants of valid values:</p>");
					page.appendStringLine("<ul>");
					for (String value : entry.getValue()) {
						page.appendStringLine("<li>" + value + ".</li>");
					}
					page.appendStringLine("</ul>"); 
				}
				else {
					// The variants are numbered in HashMap iteration order, which need not follow
					// the order of the values. A variant with one listing prints it directly, and
					// one with several prints a list.
					page.appendStringLine("<p>There are several valid variants:</p>");
					int i = 0;
					for (Map.Entry<String, Set<String>> entry : variantMap.entrySet()) {
						i++;
						page.appendStringLine("<h2>Variant " + i + "</h2>");
						page.appendStringLine("<p>" + entry.getKey() + "</p>");
						page.appendStringLine("<p><b>" + property.getSeverity().getLabel() + "</b></p>"); 
						if (entry.getValue().size() == 1) {
							page.appendStringLine("<p>" + entry.getValue().iterator().next() + ".<p>");
						}
						else {
							page.appendStringLine("<p>Valid values of this variant:</p>");
							page.appendStringLine("<ul>");
							for (String value : entry.getValue()) {
								page.appendStringLine("<li>" + value + ".</li>");
							}
							page.appendStringLine("</ul>"); 
						}
					}
				}
			}
			else {
				// Properties that are not keys describe only the given property, not the
				// individual selected values.
				page.appendStringLine("<p>" + HtmlUtils.toParagraphs(property.getDescription()) + "</p>");
				page.appendStringLine("<h2>" + property.getSeverity().getLabel() + "</h2>"); 
				page.appendStringLine("<p>" + valueDescriber.describeValue(property, null) + ".</p>");

				//find out if there is some key property in the same metaclass
				Set<MarkKind> keysToDepend = new HashSet<MarkKind>();
				// Collects the getMetaclass entry of every KEY property in the same parent into a
				// set, so entries that repeat count once. The note below is skipped when there are
				// no such entries or when the property's rule is the ANY keyword.
				List<MetaProperty> properties = property.getParent().getProperties();
				for (MetaProperty property1 : properties) {
					if (Severity.KEY.equals(property1.getSeverity())) {
						keysToDepend.add(property1.getMetaclass());
					}
				}
				if (!keysToDepend.isEmpty() && !ReservedKeyword.ANY.getValue().equals(property.getRule())) {
					//the property only depends on one key property
					if (keysToDepend.size() == 1) {
						page.appendStringOrLine("<hr><p>Other values may be valid as well depending on the value of the <b>", false); 
						page.appendStringOrLine(keysToDepend.iterator().next().getLabel() + "</b> property.</p>", false); 
					}
					else {
						//list the key properties
						page.appendStringOrLine("<hr><p>Other values may be valid as well depending on the values of the ", false); 
						// The separator is chosen after each item. It is " and " when the counter
						// reaches the set size, and ", " otherwise. Example with three keys: A is
						// written, the counter becomes 2, then ", B", the counter becomes 3 and
						// equals the size, then " and C", which gives "A, B and C".
						String append = "";
						int i = 1;
						for (MarkKind keyProperty : keysToDepend) {
							page.appendStringOrLine(append + "<b>" + keyProperty.getLabel() + "</b>", false);
							i++;
							if (i == keysToDepend.size()) {
								append = " and ";
							}
							else {
								append = ", ";
							}
						}
						page.appendStringLine(" properties.</p>");
					}
				}
			}
		}
		else {
			//fewer than two property values selected
			page.appendStringLine(HtmlUtils.toParagraphs(property.getDescription()));
			page.appendStringLine("<h2>" + property.getSeverity().getLabel() + "</h2>"); 
			page.appendStringLine("<p>" + valueDescriber.describeValue(property, null) + ".</p>");
		}
		// The header is prepended here so that its title key refers to the selected property. The
		// footer names the property's parent metaclass.
		return pageHeader(property) + page.toString() + metaclassFooter(property.getParent());
	}

	/**
	 * Return page that describes a text-enumeration.
	 */
	private String enumerationPage(MarkKindRegistry metamodel, GroupItem enumeration) {
		// A null enumeration gives the no-guidance page, whose title key is also null. Otherwise
		// the heading shows the formatted enumeration name above the body.
		StringBuilder builder = new StringBuilder();
		if (enumeration == null) {
			builder.append(noGuidelinesMessage);
			builder.append("<p><i>No guidance available.</i></p>");
			return pageHeader(enumeration) + builder.toString() + emptyFooter();
		}
		builder.append(formatter.headerBlock("Enumeration: " + formatter.format(
			enumeration.getName())));
		builder.append(enumerationBody(enumeration));
		return pageHeader(enumeration) + builder.toString() + emptyFooter();
	}
		
	/**
	 * The description becomes paragraphs, followed by one list item per child, with each child
	 * treated as a string. An empty string shows the italic placeholder, and other values are
	 * inserted as given.
	 */
	@SuppressWarnings("unchecked")
	private String enumerationBody(GroupItem enumeration) {
		StringBuilder builder = new StringBuilder();
		builder.append(HtmlUtils.toParagraphs(enumeration.getDescription()));
		builder.append("<ul>");
		for (String item : (List<String>)enumeration.getChildren()) {
			if ("".equals(item)) {
				builder.append("<li><i>Empty value</i></li>");
			}
			else {
				builder.append("<li>" + item + "</li>");
			}
		}
		builder.append("</ul>");
		return builder.toString();
	}
	
	/**
	 * Return documentation web page of the item identified by given key
	 */
	public String pageFor(String key) {
		// The object types are tested in this order, so an object that matches several types gets
		// the page of the first match. Any other key, including one that resolves to null, leads
		// to the selection help page.
		Object item = GuidanceHtmlBuilder2.lookupObject(key);
		if (item instanceof Problem) {
			return problemPage((Problem)item);
		}
		else if (item instanceof MetaClass) {
			return metaclassPage((MetaClass)item);
		}
		else if (item instanceof MarkKindRegistry) {
			return metamodelPage((MarkKindRegistry)item);
		}
		else if (item instanceof MetaProperty) {
			return propertyPage((MetaProperty)item);
		}
		else if (item instanceof GroupItem) {
			return enumerationPage(null, (GroupItem)item);
		}
		else if (homeKey.equals(item)) {
			return homePage();
		}
		else {
			return selectionHelpPage(false);
		}
	}
	
	/**
	 * Returns a paragraph fragment, not a full page. The message is escaped and shown bold in red.
	 */
	public String redMessage(String message) {
		return "<p><font color=\"#FF0000\"><b>" +
			HtmlUtils.escapeText(message) + "</b></font></p>";
	}
	
	/**
	 * Same as redMessage, but the escaped message is shown in blue and not bold.
	 */
	public String blueMessage(String message) {
		return "<p><font color=\"#0000FF\">" +
			HtmlUtils.escapeText(message) + "</font></p>";
	}
	
	public String exceptionPage(ModelAccessException exception) {
		// The heading uses the RULE severity icon and message as alt text, followed by the
		// exception message. The explanation is escaped and placed in a paragraph below it.
		StringBuilder builder = new StringBuilder();
		String imageTag = formatter.imageTag(ImageRegistry.getInstance().
			descriptorFor(Severity.RULE).getLocation(), Severity.RULE.getMessage());
		builder.append(formatter.headerBlock( imageTag + exception.getMessage()));
		builder.append("<p>" + HtmlUtils.escapeText(exception.getExplanation()) + "</p>");
		return pageHeader(null) + builder.toString() + emptyFooter();
	}
}
