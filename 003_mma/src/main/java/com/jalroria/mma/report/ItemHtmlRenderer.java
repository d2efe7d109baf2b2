/*
 * Turns model elements, diagrams, property values, rule problems and documentation into HTML
 * fragments for a published report. It builds its markup with the inherited htmlHelper and the
 * icons in context. Most entry points find the element's Metaclass with ModelHelper.findElement,
 * build an icon plus an escaped label, and then add problem notices that shouldShow filters
 * against the PublishOptions flags. descriptionCache and propertyLabelCache keep labels per
 * metaclass and per property for the renderer's lifetime, so they reflect the options in effect
 * when each entry is first built. Subclasses can change how items link through the itemSuffix,
 * itemLinkPath and contentTarget hooks.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.description.ConstraintDescriber;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.problems.UnknownItem;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UnavailablePropertyException;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.HtmlPublishHelper;
import com.jalroria.mma.html.HtmlRenderBase;
import com.jalroria.mma.html.IndexFileKind;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.IconCache;
import com.jalroria.mma.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;

public class ItemHtmlRenderer extends HtmlRenderBase {
	private static final String ENUMERATION_TAG = "enumeration";
	private static final String PROPERTIES_TAG = "properties";
	private static final String CONSTANT_VALUE_TAG = "constantValue";
	private static final String MARK_DEFINITION_TAG = "markDefinition";
	private static final String EXTERNAL_TAG = "external";

	private static final String MARK_KIND_TAG = "markKind";
	private static final String ITEM_KIND_TAG = "itemKind";
	public static final String DOCUMENTATION_TAG = "documentation";
	public static final String DOCUMENTATION_INLINE_TAG = "documentationInline";
	private static final String PROPERTY_PROBLEM_GUIDANCE_TAG = "propertyProblemGuidance";
	protected static final String PROPERTY_LABEL_TAG = "propertyLabel";
	protected static final String PROPERTY_VALUE_TAG = "propertyValue";
	protected static final String SOURCE_CODE_TAG = "sourceCode";
	protected static final String PROPERTY_VALUE_PROBLEM_TAG = "propertyValueProblem";
	private static final String ITEMS_TAG = "items";

	protected static final String NON_BREAKING_SPACE = "&nbsp;";

	/**
	 * Maps an item kind category to the plural noun that renderTypedItems puts in its heading. A
	 * category missing from this map is concatenated as the text "null".
	 */
	private static final Map CATEGORY_TARGETS = new HashMap();

	static {
		CATEGORY_TARGETS.put(ItemKindCategory.PACKAGER, "elements");
		CATEGORY_TARGETS.put(ItemKindCategory.CLASSIFIER, "elements");
		CATEGORY_TARGETS.put(ItemKindCategory.CONNECTOR, "connectors");
		CATEGORY_TARGETS.put(ItemKindCategory.BEHAVIOR_FLOW, "flows");
		CATEGORY_TARGETS.put(ItemKindCategory.DIAGRAM, "diagrams");
		CATEGORY_TARGETS.put(ItemKindCategory.FEATURE, "elements");
		CATEGORY_TARGETS.put(ItemKindCategory.BEHAVIOR_NODE, "elements");
		CATEGORY_TARGETS.put(ItemKindCategory.OTHER, "elements");
		CATEGORY_TARGETS.put(ItemKindCategory.RELATION, "relations");
	}

	/**
	 * Keyed by Metaclass and filled only by getClassifierName. It is never cleared, so the markup
	 * built the first time for a kind is reused afterwards.
	 */
	private final Map descriptionCache = new HashMap();
	/**
	 * Keyed by PropertyDefinition and holding the titled label span built by propertyLabel.
	 */
	private Map propertyLabelCache = new HashMap();
	/**
	 * Produces the "should be" guidance text in renderNameProblem, renderDocumentation and
	 * renderPropertyRow. It is built with this renderer.
	 */
	protected final ConstraintDescriber ruleFormatter = new ConstraintDescriber(this);

	protected final PublishOptions options;
	protected final ReportContext modelFormatter;
	private final DiagramImageMap diagramRenderer;
	ModelElementLabeler labelProvider;

	// Bit flags for the label options passed to the labeler
	static final int LINK_ELEMENT = 1;
	static final int ADD_ELEMENT_KIND = 2;
	static final int ONLY_VALID_PROPERTY_FOR_KIND = 4;
	static final int SHOW_CONTEXT_MODEL = 8;
	static final int LINK_TO_ELEMENT = 16;

	/**
	 * options must be non-null, because its image format is read here to set up the diagram image
	 * map. The labeler wraps an ItemFormatter that is also bound to this renderer.
	 */
	protected ItemHtmlRenderer(ReportContext modelFormatter, IconCache view, PublishOptions options) {
		super(view);
		this.options = options;
		this.modelFormatter = modelFormatter;
		this.labelProvider = new ModelElementLabeler(new ItemFormatter(this));
		this.diagramRenderer = new DiagramImageMap(modelFormatter, options.imageFormat.getLabel());
	}

	String labelText(EModelElement element, int classIndent) {
		// The second argument is a sum of the label flag bits, and adding 1 sets LINK_ELEMENT.
		// Every caller here passes an even value, so the add works like a bitwise OR. For example,
		// 12 becomes 13 (8|4|1), and 2+4+8 becomes 15. An odd value would carry into ADD_ELEMENT_KIND.
		return this.labelProvider.describe(null, element, classIndent + 1, 11);
	}

	/**
	 * Returns the inherited context under its IconCache type.
	 */
	IconCache getView() {
		return this.context;
	}

	@Override
	public String getClassifierName(Metaclass kind) {
		// A null kind returns an empty string before the cache is used, so null never becomes a
		// key.
		if (kind == null) {
			return "";
		}
		String content = (String) this.descriptionCache.get(kind);

		// Chooses between two outputs. With perModelOutput on and a non-private kind, the result
		// is a link to the guideline page. Otherwise it is a plain "guideline" span, given a
		// tooltip from renderPropertyHint only when showHeader is on.
		if (content == null) {
			if ((this.options.perModelOutput) && (!kind.isPrivate()))
				content = guidelineLinkFor(kind);
			else {
				content = (this.options.showHeader) ? this.htmlHelper.makeTitledSpan("guideline", null,
						renderPropertyHint(kind), null, this.modelFormatter.attributeLabel(kind))
						: this.htmlHelper.makeSpan("guideline", this.modelFormatter.attributeLabel(kind));
			}
			this.descriptionCache.put(kind, content);
		}
		return content;
	}

	@Override
	public String getNamedName(MetaModel classifier) {
		// Unlike getClassifierName, this result is rebuilt on every call and uses the escaped
		// model name rather than the formatter's attribute label.
		if (this.options.perModelOutput) {
			return guidelineLink(classifier);
		}

		return this.options.showHeader ? this.htmlHelper.makeTitledSpan("guideline", null,
				renderPropertyHint(classifier), null, HtmlUtils.escapeText(classifier.getName()))
				: this.htmlHelper.makeSpan("guideline", HtmlUtils.escapeText(classifier.getName()));
	}

	private String guidelineLink(MetaModel classifier) {
		String description = this.modelFormatter.attributeLabel(classifier);
		String guidelineName = this.modelFormatter.guidelineLabel(classifier);

		// The path is the content folder for the guideline, then the model key, then ".html". The
		// link opens in the "content" frame and uses the property hint as its title, which is null
		// when showHeader is off.
		String link = HtmlPages.contentPathFor(guidelineName)
				+ HtmlPages.modelKey(classifier) + ".html";

		return this.htmlHelper.makeLink("guideline_link", link, "content", description,
				renderPropertyHint(classifier));
	}

	protected String guidelineLinkFor(Metaclass type) {
		String description = this.modelFormatter.attributeLabel(type);
		String guidelineName = this.modelFormatter.describeGuideline(type);

		// Same layout as guidelineLink, but the folder name comes from describeGuideline and the
		// file name from the metaclass key.
		String link = HtmlPages.contentPathFor(guidelineName) + HtmlPages.metaclassKey(type)
				+ ".html";

		return this.htmlHelper.makeLink("guideline_link", link, "content", description,
				renderPropertyHint(type));
	}

	protected String anchorOpen(EModelElement element) {
		// Returns only the opening tag, so the caller must write the text and the closing tag. The
		// file name is inserted without escaping.
		return "<a href=\"" + HtmlPublishHelper.getHtmlFileName(element) + "\">";
	}

	/**
	 * Main item renderer used by most other methods. linkElement prepends the kind icon.
	 * addElementKind appends "(kind)" when no error is present. onlyValidPropertyForKind turns on
	 * the unknown-item check. showContextModel and linkToElement are passed to describeElement,
	 * which builds the tooltip.
	 */
	String renderItem(EModelElement element, boolean linkElement, boolean addElementKind, boolean onlyValidPropertyForKind,
			boolean showContextModel, boolean linkToElement) {
		String link = "";
		String label = "";
		String space = "";

		Metaclass kind = ModelHelper.findElement(element);
		label = elementLabel(element, kind);
		link = itemLinkPath(element);

		// Value specifications return the bare label, without icon, link, problem marker or kind
		// suffix, even though the label and link were already computed.
		if (ModelElementHelper.isValueSpecification(element)) {
			return label;
		}

		if (linkElement) {
			space = renderItemLabel("space", element, kind);
		}

		String content;

		// The item becomes a link into the content frame only when the report context finds it
		// relevant and accepts it. Otherwise it is a titled span with the same tooltip and no
		// link.
		if ((this.modelFormatter.isRelevant(element)) && (this.modelFormatter.accepts(element))) {
			content = this.htmlHelper.makeFullLink("item_link", link,
					contentTarget(), null, space + label,
					this.modelFormatter.describeElement(element, showContextModel,
							linkToElement), null);
		}
		else {
			content = this.htmlHelper
					.makeTitledSpan("item", null, this.modelFormatter.describeElement(element, showContextModel,
							linkToElement), null, space + label);
		}

		String errorContent = "";

		// Scans the problems that reference the element and stops at the first UnknownItem, so at
		// most one marker is added.
		if ((this.options.showErrors) && (onlyValidPropertyForKind)) {
			for (Object problem : ActivationManager.getInstance().getReferencingElements(element)) {
				if ((problem instanceof UnknownItem)) {
					errorContent = "&nbsp;"
							+ this.htmlHelper
							.makeSpan(severityClass(RuleLevel.RULE),
									labelCell(this.context.errorIcon) + "&nbsp;"
											+ "Unknown item");
					break;
				}
			}
		}

		// Picks the suffix. Without addElementKind, only any error marker is added. An error
		// marker replaces the kind suffix. A null kind gives "&nbsp;" plus itemSuffix. Otherwise
		// the result is, for example, "Pump&nbsp;(" plus the classifier name markup plus ")" plus
		// itemSuffix.
		if (!addElementKind) {
			content = content + errorContent;
		}
		else if (!errorContent.isEmpty()) {
			content = content + errorContent;
		}
		else if (kind == null) {
			content = content + "&nbsp;" + itemSuffix(element);
		} else {
			content = content + "&nbsp;" + "(" + getClassifierName(kind) + ")" + 
					itemSuffix(element);
		}

		return content;
	}

	/**
	 * Hook that adds nothing by default; subclasses can append text after the kind.
	 */
	protected String itemSuffix(EModelElement element) {
		return "";
	}

	protected String itemLinkPath(EModelElement element) {
		return HtmlPublishHelper.getPageUrl(element);
	}

	protected String contentTarget() {
		return "content";
	}

	/**
	 * Three cases. With no kind, the label is italic when the element is an unresolved proxy. With
	 * a kind that has no name property, the SPACE_LABEL placeholder becomes an empty string.
	 * Otherwise the result is the escaped display name.
	 */
	private String elementLabel(EModelElement element, Metaclass kind) {
		if (kind == null) {
			String content;
			String label = HtmlUtils.escapeText(ModelElementHelper.getDisplayName(element));

			if (ModelElementAccess.isUnresolvedProxy(element))
				content = this.htmlHelper.makeItalic(label);
			else {
				content = label;
			}

			return content;
		}

		if (kind.getPropertyByKind(UmlMarkRegistry.nameProperty) == null) {
			String label = HtmlUtils.escapeText(ModelElementHelper.getDisplayName(element));

			if (ModelElementHelper.SPACE_LABEL.equals(label)) {
				return "";
			}

			return label;
		}

		return HtmlUtils.escapeText(ModelElementHelper.getDisplayName(element));
	}

	/**
	 * Unlike elementLabel, the SPACE_LABEL placeholder is shown in italics and unresolved proxies
	 * get the "unloaded" class. When the kind is unknown, the element's item kind label, or
	 * "(Unknown Item)" when it has none, appears in italics.
	 */
	protected String renderLabel(EModelElement element, boolean linkElement, boolean addElementKind) {
		Metaclass kind = ModelHelper.findElement(element);

		String label = ModelElementHelper.getDisplayName(element);

		if (ModelElementHelper.SPACE_LABEL.equals(label)) {
			label = this.htmlHelper.makeItalic(HtmlUtils.escapeText(label));
		} else if (ModelElementAccess.isUnresolvedProxy(element))
			label = this.htmlHelper.makeSpan("unloaded", HtmlUtils.escapeText(label));
		else {
			label = HtmlUtils.escapeText(label);
		}

		String content;

		if (kind == null) {
			ItemKind elementKind = ModelElementAccess.getItemKind(element);

			if (elementKind != null) {
				content = label
						+ "&nbsp;"
						+ this.htmlHelper.makeItalic("("
								+ HtmlUtils.escapeText(elementKind.getLabel())
								+ ")");
			} else {
				content = label + "&nbsp;" + this.htmlHelper.makeItalic("(Unknown Item)");
			}
		} else {
			content = label + "&nbsp;" + "(" + getClassifierName(kind) + ")";
		}

		return content;
	}

	@Override
	public String getElementLabel(EModelElement element) {
		// The kind comes from ActivationManager, not ModelHelper.findElement. When it is null,
		// getClassifierName gives "", so the result starts with a space.
		return getClassifierName(ActivationManager.getInstance().getKind(element)) + " "
				+ labelText(element, 8);
	}

	/**
	 * Icon followed by the plain label, with no link, tooltip or problem marker.
	 */
	public String renderSpacedLabel(EModelElement element) {
		Metaclass kind = ModelHelper.findElement(element);
		String itemLabel = elementLabel(element, kind);
		return renderItemLabel("space", element, kind) + itemLabel;
	}

	/**
	 * element must be a Diagram or the cast throws. The parts come in this order: heading with
	 * icon and label, visible problems, clickable image map, then documentation with its problem
	 * note.
	 */
	String renderDiagramBody(String title, Metaclass kind, EModelElement element,
			String outputFilePath, int headingLevel,
			List elementPositions) {
		Diagram diagram = (Diagram) element;
		String map = this.diagramRenderer.imageWithMap(diagram, title, elementPositions,
				new DiagramHyperlinks(this, diagram));

		return this.htmlHelper
				.makeHeading(headingLevel,
						null,
						renderItemLabel("space", element, kind)
						+ renderLabel(element, this.options.perModelOutput, true))
				+ relatedItemsList(element)
				+ map
				+ renderDocumentation(element, "documentation", true);
	}

	/**
	 * Only the image map, with no heading, problems or documentation.
	 */
	String renderDiagramTable(String title, EModelElement element, List elementPositions) {
		Diagram diagram = (Diagram) element;
		return this.diagramRenderer.imageWithMap(diagram, title, elementPositions,
				new DiagramHyperlinks(this, diagram));
	}

	/**
	 * Embeds the diagram's own HTML page in an iframe instead of an inline map. The height is the
	 * image height plus 40 px, so a 600 px image gives a 640 px frame. The anchor span comes first
	 * so that links to elementDomId reach the panel.
	 */
	String renderDiagramPanel(String title, Metaclass kind, Diagram diagram,
			int headingLevel) {
		HtmlBuffer html = new HtmlBuffer();
		html.appendStringLine("<span class=\"sectionAnchor\" id=\""
				+ anchorId(diagram) + "\"></span>");
		html.appendStringLine(this.htmlHelper.makeHeadingWithId(headingLevel, null, null,
				renderItemLabel("space", diagram, kind)
				+ renderLabel(diagram, this.options.perModelOutput, true)));
		html.appendStringLine(relatedItemsList(diagram));
		int height = HtmlPublishHelper.getImageHeight(title) + 40;
		String href = HtmlPublishHelper.getHtmlFileName(diagram);
		html.appendStringLine("<iframe class=\"diagram\" src=\"" + href
				+ "\" scrolling=\"yes\" style=\"height: " + height
				+ "px;\" frameborder=\"0\"></iframe>");
		html.appendStringLine(renderDocumentation(diagram, "documentation", true));
		return html.toString();
	}

	private String anchorId(Diagram diagram) {
		return HtmlPages.elementDomId(diagram);
	}

	/**
	 * Returns empty markup when no problem filter is set. Otherwise it lists each referencing
	 * problem whose severity passes shouldShow. Each item in the collection is cast to Problem.
	 */
	private String relatedItemsList(EModelElement element) {
		HtmlBuffer html = new HtmlBuffer();

		if (!this.options.hasProblemFilter()) {
			return html.toString();
		}

		Collection children = ActivationManager.getInstance().getReferencingElements(
				element);

		if (children.size() > 0) {
			for (Iterator iterator = children.iterator(); iterator.hasNext();) {
				Problem problem = (Problem) iterator.next();

				if (shouldShow(problem.getKind())) {
					html.appendStringLine(indentedRelation(problem));
				}
			}
		}
		return html.toString();
	}

	@Override
	public String enumerationLabel(MemberGroup group) {
		return this.htmlHelper
				.makeSpan(
						"enumeration",
						this.modelFormatter
						.attributeLabel(group));
	}

	@Override
	public String itemKindLabel(ItemKind itemKind) {
		return this.htmlHelper.makeSpan("itemKind", super.itemKindLabel(itemKind));
	}

	@Override
	public String markKindLabel(MarkKind markKind) {
		return this.htmlHelper.makeSpan("markKind", super.markKindLabel(markKind));
	}

	/**
	 * show is passed on as the addElementKind flag for element values. Collection members are
	 * joined with "<br>". For example, [elementA, "x"] renders as the item markup for A, then
	 * "<br>x". Nested arrays get a placeholder. Other values become display text, separated by ","
	 * inside a collection and by ", " for a single value.
	 */
	protected String renderValue(Object value, boolean show) {
		String valueString = "";

		if ((value instanceof EModelElement))
			valueString = renderElementValue((EModelElement) value, show);
		else if ((value instanceof Collection)) {
			String join = "";
			for (Iterator iterator = ((Collection) value).iterator(); iterator.hasNext();) {
				Object leafValue = iterator.next();
				String leafString = "";

				if ((leafValue instanceof EModelElement))
					leafString = renderElementValue((EModelElement) leafValue, show);
				else if ((leafValue instanceof Object[])) {
					leafString = "<i>Composite property values could not be presented</i>";
				}
				else {
					leafString = renderExternalValue(ModelElementAccess.toDisplayText(
							leafValue, null, ","));
				}
				valueString = valueString + join + leafString;
				join = "<br>";
			}
		} else {
			valueString = renderExternalValue(ModelElementAccess.toDisplayText(value, null, ", "));
		}

		return valueString;
	}

	/**
	 * Unhandled items, and enumeration literals that carry the stereotype or sit in a profile,
	 * render as plain escaped text without a link.
	 */
	private String renderElementValue(EModelElement element, boolean addMarkTable) {
		String elementString;
		if (ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(element)))
			elementString = HtmlUtils.escapeText(ModelElementHelper.getDisplayName(element));
		else if ((UmlItemKinds.ENUMERATION_LITERAL
				.equals(ModelElementAccess.getItemKind(element)))
				&& ((ModelElementAccess.hasMmaStereotype(element, false)) || (ModelElementAccess
						.isInProfile(element))))
			elementString = HtmlUtils.escapeText(ModelElementHelper.getDisplayName(element));
		else {
			// Relations are followed by their source and target items. Any exception thrown while
			// resolving or rendering those ends falls back to the relation alone.
			if (ItemKindCategory.RELATION.equals(ModelElementAccess
					.getItemKind(element).getCategory())) {
				try {
					EModelElement source = ModelElementAccess.getMarkElement(element,
							UmlMarkRegistry.sourceRelation);
					EModelElement target = ModelElementAccess.getMarkElement(element,
							UmlMarkRegistry.targetRelation);

					elementString = renderItem(element, true, addMarkTable, true,
							true, true)
							+ " source: "
							+ renderItem(source, true, false, false, true, true) + " target: "
							+ renderItem(target, true, false, false, true, true);
				} catch (Exception e) {
					elementString = renderItem(element, true, addMarkTable, true,
							true, true);
				}
			} else {
				elementString = renderItem(element, true, addMarkTable, true, true,
						true);
			}
		}
		return elementString;
	}

	private String renderExternalValue(String valueString) {
		if (HtmlUtils.isUrl(valueString)) {
			int end = valueString.indexOf(10);

			if (end > -1) {
				String href = valueString.substring(0, end - 1);
				String text = valueString.substring(end + 1);

				return this.htmlHelper.makeLink("external", href, "_blank",
						HtmlUtils.escapeText(text), href);
			}
			valueString = this.htmlHelper.makeLink("external", valueString, "_blank",
					HtmlUtils.escapeText(valueString), "");
		} else {
			valueString = HtmlPages
					.newlinesToBreaks(HtmlUtils.escapeText(valueString));

			return valueString;
		}

		return valueString;
	}

	@Override
	public String labelOf(PropertyDefinition kind) {
		return this.htmlHelper.makeTitledSpan("markDefinition", null, renderPropertyHint(kind), null,
				super.labelOf(kind));
	}

	@Override
	public String plainText(String text) {
		return this.htmlHelper.makeSpan("constantValue", HtmlUtils.escapeText(text));
	}

	/**
	 * A null problem gives an empty string. Otherwise the problem describes itself through this
	 * renderer, and the text is indented and marked with its severity.
	 */
	String indentedRelation(Problem problem) {
		if (problem == null) {
			return "";
		}
		return this.htmlHelper.makeDiv("indent", renderProblem(problem.getKind(),
				problem.describe(this)));
	}

	String problemLabel(String text) {
		return this.htmlHelper.makeSpan("problem", text);
	}

	/**
	 * Severity icon, a non-breaking space and the text, all inside a span whose CSS class comes
	 * from severityClass.
	 */
	String renderProblem(RuleLevel severity, String text) {
		return this.htmlHelper
				.makeSpan(severityClass(severity), labelCell(this.context.iconFor(severity)) + "&nbsp;"
						+ text);
	}

	String renderHeaderLink(EModelElement element) {
		Metaclass kind = ModelHelper.findElement(element);
		return this.htmlHelper.makeHeading(1, null, renderItemLabel("space", element, kind)
				+ renderLabel(element, this.options.perModelOutput, true));
	}

	/**
	 * Returns "" when no problem filter is set, when the name mark's severity is hidden, or when
	 * the kind is unknown. Otherwise it shows the rule description for the kind's name property.
	 */
	String renderNameProblem(EModelElement element) {
		Metaclass kind = ModelHelper.findElement(element);

		if (!this.options.hasProblemFilter()) {
			return "";
		}

		RuleLevel severity = ModelHelper.getMarkValue(element,
				UmlMarkRegistry.nameProperty);

		if ((!shouldShow(severity)) || (kind == null)) {
			return "";
		}

		ElementContext elementContext = new ElementContext(element);
		String icon = labelCell(this.context.iconFor(severity));
		String text = icon + "&nbsp;" + "The name should be: ";
		text = text
				+ this.ruleFormatter.describeElementValue(
						kind.getPropertyByKind(UmlMarkRegistry.nameProperty), elementContext);

		return this.htmlHelper.makeDiv(null, this.htmlHelper.makeSpan(severityClass(severity), text));
	}

	String renderSectionTitle(String outputLabel) {
		return this.htmlHelper.makeHeading(2, null, outputLabel);
	}

	/**
	 * An empty divId means no switch. The two spans swap visibility when clicked. divId is joined
	 * into script identifiers such as tableButton<divId>, so it must form a valid identifier. The
	 * page script must define switchButton, switchTable and switchList.
	 */
	private String renderTableSwitch(String divId) {
		if ("".equals(divId)) {
			return "";
		}

		String tableButton = coloredCell(null, this.context.tableIcon, "Show as table");
		String listButton = coloredCell(null, this.context.listIcon, "Show as list");

		String tableAttributes = CommonUi.LINE_SEPARATOR
				+ this.htmlHelper.makeSpanWithId("hidden_button", "tableButton"
						+ divId, listButton) + CommonUi.LINE_SEPARATOR
						+ this.htmlHelper.makeSpanWithId("visible_button", "listButton"
								+ divId, tableButton);

		return CommonUi.LINE_SEPARATOR
				+ this.htmlHelper.makeClickSpan(null, null,
						"switchButton(tableButton" + divId + ");"
								+ "switchButton(listButton" + divId + ");"
								+ "switchTable(table" + divId + ");"
								+ "switchList(list" + divId + ")",
								tableAttributes);
	}

	/**
	 * A null or UNKNOWN mount point gives "Unidentified items". Otherwise the heading is the
	 * classifier name plus the category noun, so a connector kind gives "<name> connectors".
	 */
	String renderTypedItems(Metaclass mountPoint, String divId) {
		String modeSwitch = renderTableSwitch(divId);

		if ((mountPoint == null) || (PredefinedItem.UNKNOWN.equals(mountPoint))) {
			return this.htmlHelper.makeHeading(3, null, "Unidentified items"
					+ modeSwitch);
		}

		return this.htmlHelper.makeHeading(3, null,
				getClassifierName(mountPoint) + " "
						+ CATEGORY_TARGETS.get(mountPoint.getItemKind().getCategory())
						+ modeSwitch);
	}

	/**
	 * "Unidentified" is used only when header is true and errors are shown; every other case gives
	 * "Unknown".
	 */
	String renderUnknown(boolean header, String text) {
		if ((header) && (this.options.showErrors)) {
			return this.htmlHelper.makeHeading(3, null, "Unidentified " + text);
		}
		return this.htmlHelper.makeHeading(3, null, "Unknown " + text);
	}

	String renderPlainSection(String string) {
		return this.htmlHelper.makeHeading(3, null, string);
	}

	/**
	 * The explorer link appears only for a non-null element, but owner is dereferenced, so it must
	 * not be null. When owner equals element, only the link is shown. Otherwise the breadcrumb
	 * starts from owner's semantic parent.
	 */
	String renderPath(EModelElement element, EModelElement owner) {
		String explorerLink = "";
		if (element != null) {
			explorerLink = this.htmlHelper
					.makeLink(null, IndexFileKind.MENU.urlFor(HtmlPages
							.elementId(element)), "explorer",
							coloredCell(null, this.context.navigatorIcon, "Populate Explorer View"),
							"Explorer");
		}

		if (owner.equals(element)) {
			return this.htmlHelper.makeDiv("path", explorerLink);
		}
		return this.htmlHelper.makeDiv(
				"path",
				new StringBuilder(String.valueOf(explorerLink)).append("&nbsp;")
				.append(renderPathSegment(
						element,
						ModelElementAccess
						.getSemanticElement(owner)))
						.toString());
	}

	/**
	 * Climbs the semantic parents until it reaches element or a root, then renders on the way
	 * back, so the outermost item comes first. For a chain P to Q to R with element P, the result
	 * is P, bullet, Q, bullet, R.
	 */
	private String renderPathSegment(EModelElement element, EModelElement owner) {
		if ((element != null) && (element.equals(owner))) {
			return renderItem(owner, true, false, false, false, false);
		}
		EModelElement parent = ModelElementAccess.getSemanticElement(owner);

		if (parent == null) {
			return renderItem(owner, true, false, false, false, false);
		}

		return renderPathSegment(element, parent)
				+ " "
				+ labelCell(this.context.bulletIcon)
				+ "&nbsp;"
				+ renderItem(owner, true, false, false, false, false);
	}

	/**
	 * The documentation problem appears only when showProblems is set, the severity passes
	 * shouldShow and the kind is known. With empty documentation, only that problem div, or an
	 * empty string, is returned.
	 */
	String renderDocumentation(EModelElement element, String divId,
			boolean showProblems) {
		Metaclass kind = ModelHelper.findElement(element);
		String documentation = getDocumentation(element);

		String problem = "";

		if (showProblems) {
			RuleLevel severity = ModelHelper.getMarkValue(element,
					UmlMarkRegistry.documentationProperty);

			if ((shouldShow(severity)) && (kind != null)) {
				ElementContext elementContext = new ElementContext(element);
				String text = this.htmlHelper.makeSpan(
						severityClass(severity),
						labelCell(this.context.iconFor(severity)) + "&nbsp;"
								+ "The documentation should be " +
								this.ruleFormatter.describeElementValue(
										kind.getPropertyByKind(UmlMarkRegistry.documentationProperty),
										elementContext));
				problem = this.htmlHelper.makeDivWithId(null, divId, text);
			}
		}

		if ("".equals(documentation)) {
			return problem;
		}

		return this.htmlHelper.makeDivWithId(null, divId, documentation) + problem
				+ HtmlPages.LINE_SEPARATOR;
	}

	/**
	 * A null severity is hidden. KEY and RULE both depend on showErrors. Severities not listed
	 * here always return false.
	 */
	boolean shouldShow(RuleLevel severity) {
		if (severity == null) {
			return false;
		}
		if ((RuleLevel.INFO.equals(severity)) && (this.options.showInfo)) {
			return true;
		}
		if ((RuleLevel.RECOMMENDATION.equals(severity))
				&& (this.options.showWarnings)) {
			return true;
		}
		if ((RuleLevel.RULE.equals(severity)) && (this.options.showErrors)) {
			return true;
		}
		if ((RuleLevel.KEY.equals(severity)) && (this.options.showErrors)) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a list item with the element's label, followed by its documentation in a
	 * "documentationInline" div.
	 */
	String renderInlineDocumentation(EModelElement element,
			boolean addSecondTab) {
		String classLabel = labelText(element,
				(addSecondTab ? 2 : 0) + 4 + 8);
		return this.htmlHelper.makeListItem(null, classLabel
				+ HtmlPages.LINE_SEPARATOR
				+ renderDocumentation(element, "documentationInline", true))
				+ HtmlPages.LINE_SEPARATOR;
	}

	/**
	 * The "(Inherited from ...)" note is added only when topElement is non-null and differs from
	 * the semantic owner of parent.
	 */
	String inheritedDocumentation(EModelElement topElement,
			EModelElement parent, boolean addSecondTab) {
		EModelElement parentElement = ModelElementAccess.getSemanticElement(parent);

		String inheritedNote = "";

		if ((topElement != null) && (!topElement.equals(parentElement))) {
			inheritedNote = " (Inherited from"
					+ labelText(parentElement, (addSecondTab ? 2 : 0) + 4 +
							8) + ")";
		}

		String classLabel = labelText(parent, (addSecondTab ? 10 : 0) + 4);

		classLabel = classLabel + inheritedNote;

		return this.htmlHelper.makeListItem(null, classLabel
				+ HtmlPages.LINE_SEPARATOR
				+ renderDocumentation(parent, "documentationInline", true))
				+ HtmlPages.LINE_SEPARATOR;
	}

	/**
	 * body is inserted as given between the owner's label and its documentation.
	 */
	String documentationBlock(EModelElement owner, String body) {
		String label = labelText(owner, 12);
		return this.htmlHelper.makeListItem(null, label + HtmlPages.LINE_SEPARATOR
				+ body + HtmlPages.LINE_SEPARATOR
				+ renderDocumentation(owner, "documentationInline", true))
				+ HtmlPages.LINE_SEPARATOR;
	}

	/**
	 * start chooses "towards:" and otherwise "from:". A null end is shown as "[No item]".
	 */
	String renderRelationEnd(EModelElement owner, EModelElement end,
			boolean start) {
		String preposition = start ? "towards:" : "from:";

		String label = end == null ? noItemText() : labelText(end, 10);

		return this.htmlHelper.makeListItem(null, labelText(owner, 12) + "&nbsp;"
				+ preposition + "&nbsp;" + label +
				HtmlPages.LINE_SEPARATOR
				+ renderDocumentation(owner, "documentationInline", true))
				+ HtmlPages.LINE_SEPARATOR;
	}

	/**
	 * Builds a label cell and a value cell, plus a guidance cell only when the severity is shown.
	 * An unavailable property shows an error notice in the value cell. The body-text property uses
	 * the "sourceCode" cell class. An UndefinedPropertyException from any step drops the whole row
	 * and returns "".
	 */
	public String renderPropertyRow(PropertyDefinition kind, EModelElement element) {
		try {
			MarkKind markKind = kind.getMarkKind();
			RuleLevel severity = ModelHelper.getMarkValue(element,
					markKind);
			String warningContent = "";

			if (shouldShow(severity)) {
				ElementContext ruleContext = new ElementContext(element);

				warningContent = this.htmlHelper
						.makeTableCell("propertyProblemGuidance", "top", this.htmlHelper.makeSpan(
								severityClass(severity),
								labelCell(this.context
										.iconFor(severity))
										+ "&nbsp;"
										+
										this.ruleFormatter.describeValue(
												kind,
												ruleContext)));
			}

			String valueString;
			try {
				valueString = renderValue(ModelElementAccess.getMarkValue(element, markKind),
						true);
			} catch (UnavailablePropertyException e) {
				valueString = renderProblem(RuleLevel.RULE,
						"Property is not available");
			}
			if (UmlMarkRegistry.bodyTextProperty.equals(markKind)) {
				return this.htmlHelper
						.makeTableRow(null,
								this.htmlHelper
								.makeTableCell(
										"propertyLabel",
										"top",
										propertyLabel(kind))
										+ HtmlPages.LINE_SEPARATOR
										+ this.htmlHelper
										.makeTableCell("sourceCode", null,
												valueString)
												+ warningContent);
			}
			return this.htmlHelper
					.makeTableRow(null,
							this.htmlHelper.makeTableCell("propertyLabel",
									"top", propertyLabel(kind))
									+ HtmlPages.LINE_SEPARATOR
									+ this.htmlHelper.makeTableCell(
											"propertyValue", null,
											valueString)
											+ warningContent);
		} catch (UndefinedPropertyException e) {
		}
		return "";
	}

	/**
	 * Caches by definition, so each property's label span and hint are built once.
	 */
	private String propertyLabel(PropertyDefinition kind) {
		String content = String.class.cast(this.propertyLabelCache.get(kind));

		if (content == null) {
			content = this.htmlHelper.makeTitledSpan("propertyLabel", null, renderPropertyHint(kind), null,
					kind.getMarkKind().getLabel());

			this.propertyLabelCache.put(kind, content);
		}

		return content;
	}

	/**
	 * One cell spanning both columns, centred. The label is inserted without escaping.
	 */
	public String renderCategoryRow(String label) {
		return this.htmlHelper
				.makeTableRow(null,
						"<td class=\"propertyCategory\" colspan=\"2\"><center>"
								+ label + "</center></td>");
	}

	String renderPropertiesBlock(String properties) {
		return this.htmlHelper.makeTable("properties", properties);
	}

	String renderWrapped(String property) {
		return this.htmlHelper.makeList(null, property);
	}

	public String renderExternalReference(String text, String href) {
		return this.htmlHelper.makeListItem(null,
				this.htmlHelper
				.makeLink("external", href,
						"external reference", text, ""));
	}

	String renderWrapperBlock(String tableRows) {
		return this.htmlHelper.makeList(null, tableRows);
	}

	/**
	 * A null or empty value becomes "Transparent". The value is used as the image source and as
	 * both title texts.
	 */
	protected String renderFillValue(String value) {
		String v = value == null || value.length() == 0 ? "Transparent" : value;

		return this.htmlHelper.makeImageWithTitle(null, v, v, v);
	}

	/**
	 * A null element gives the transparent icon. Otherwise the title is the item kind label, or
	 * "Name (ItemKindLabel)" when the metaclass is known, for example "Requirement (Class)".
	 */
	protected String renderItemLabel(String tagName, EModelElement element, Metaclass kind) {
		String label = "";

		if (element == null) {
			return labelCell(this.context.transparentIcon);
		}

		ItemKind elementKind = ModelElementAccess.getItemKind(element);

		if (kind == null) {
			label = elementKind.getLabel();
		} else {
			label = kind.getName() + " (" + elementKind.getLabel() + ")";
		}

		String iconURL = this.context.elementIconUrl(element);

		return this.htmlHelper.makeImageWithTitle(tagName, iconURL, label, label);
	}

	/**
	 * The set is copied to a list and sorted by name, so the order does not depend on set
	 * iteration. Each item is rendered with the unknown-item check off.
	 */
	String renderItemSet(Set items, boolean linkText, boolean addElementKind) {
		HtmlBuffer html = new HtmlBuffer();
		List itemList = new ArrayList(items);

		ElementUtils.sortByName(itemList);

		for (Iterator i = itemList.iterator(); i.hasNext();) {
			EModelElement element = (EModelElement) i.next();
			html.appendStringLine(this.htmlHelper.makeListItem(null,
					renderItem(element, linkText, addElementKind, false, true, true)));
		}

		return this.htmlHelper.makeList(null, html.toString());
	}

	/**
	 * Writes the same content twice, into the "header" div and the "header-hidden" div.
	 */
	public String renderHeaderPair(String headerContent) {
		HtmlBuffer html = new HtmlBuffer();

		html.appendStringLine("<div id=\"header\">" + headerContent + "</div>");
		html.appendStringLine("<div id=\"header-hidden\">" + headerContent + "</div>");

		return html.toString();
	}

	/**
	 * Returns "" when showHeader is off, whereas renderPropertyHint returns null in that case.
	 */
	protected String describeProperty(ModelNode classifier) {
		return this.options.showHeader ? this.modelFormatter.attributeDescription(classifier) : "";
	}

	/**
	 * The header has "Name", then one column per mark except the name, then possibly an Owner or
	 * Parent column. getItems is iterated for the header and again for each row, so it must give
	 * the same order each time. The table gets the "sortable" class.
	 */
	String renderMarkTable(MarkReportSource source, EModelElement owner, List elements, boolean addMarkTable) {
		String tableList = "";

		HtmlBuffer html = new HtmlBuffer();
		html.appendStringLine(this.htmlHelper.makeTableHeaderCell("items", "", "Name"));

		for (Iterator iterator = source.getItems().iterator(); iterator.hasNext();) {
			MarkKind markKind = (MarkKind) iterator.next();

			if (!UmlMarkRegistry.nameProperty.equals(markKind)) {
				html.appendStringLine(this.htmlHelper.makeTableHeaderCell("items", "", source.renderMark(markKind)));
			}

		}

		boolean addOwnerColumn = false;

		// Owner columns only when addMarkTable is set. A given owner adds "Owner" only if some
		// element has a different semantic parent. A null owner always adds "Parent".
		if (addMarkTable) {
			if (owner != null) {
				// The owner column is only needed when some element is not owned by the given owner
				for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
					EModelElement element = (EModelElement) iterator.next();

					if (!owner.equals(ModelElementAccess.getSemanticElement(element))) {
						addOwnerColumn = true;
						break;
					}
				}

				if (addOwnerColumn)
					html.appendStringLine(this.htmlHelper.makeTableHeaderCell("items", "", "Owner"));
			}
			else {
				html.appendStringLine(this.htmlHelper.makeTableHeaderCell("items", "", "Parent"));
			}
		}

		tableList = tableList + this.htmlHelper.makeTableRow("items", html.toString()) + HtmlPages.LINE_SEPARATOR;

		for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			EModelElement element = (EModelElement) iterator.next();
			html = new HtmlBuffer();

			html.appendStringLine(this.htmlHelper.makeTableCell("items", "",
					renderItem(element, true, false, true, owner == null, true)));

			for (Iterator markIterator = source.getItems().iterator(); markIterator.hasNext();) {
				MarkKind markKind = (MarkKind) markIterator.next();

				if (!UmlMarkRegistry.nameProperty.equals(markKind)) {
					String content = "";
					try {
						// Each mark is resolved for this element's metaclass. An unresolved mark
						// shows "N/A", and any exception shows its message in the cell.
						markKind = resolveMarkKind(element, markKind);

						content = markKind == null ? this.htmlHelper.makeItalic("N/A") :
							renderValue(
									ModelElementAccess.getMarkValue(element, markKind), false);
					}
					catch (Exception ex) {
						content = ex.getMessage();
					}

					html.appendStringLine(this.htmlHelper.makeTableCell("items", "", content));
				}

			}

			EModelElement parent = ModelElementAccess.getSemanticElement(element);

			// Elements directly under owner get a blank Owner cell. The others, and every element
			// when owner is null, show their parent's label.
			if (addMarkTable) {
				if (addOwnerColumn)
					if ((owner == null) || (owner.equals(parent)))
						html.appendStringLine(this.htmlHelper.makeTableCell("items", "", " "));
					else
						html.appendStringLine(this.htmlHelper.makeTableCell("items", "", labelText(parent, 8)));
				else if (owner == null) {
					html.appendStringLine(this.htmlHelper.makeTableCell("items", "", labelText(parent, 8)));
				}

			}

			tableList = tableList + this.htmlHelper.makeTableRow("items", html.toString()) + HtmlPages.LINE_SEPARATOR;
		}
		return this.htmlHelper.makeTable("sortable", tableList);
	}

	/**
	 * PARENT, OWNER and standard marks apply to every element as they are. Other marks are matched
	 * on the element's metaclass by category and label, and the first match wins. Null means the
	 * kind is unknown or nothing matched.
	 */
	private MarkKind resolveMarkKind(EModelElement element, MarkKind key) {
		if ((MarkKind.PARENT.equals(key)) || (MarkKind.OWNER.equals(key))) {
			return key;
		}
		if (key.isStandard()) {
			return key;
		}
		Metaclass kind = ActivationManager.getInstance().getKind(element);

		if (kind == null) {
			return null;
		}
		for (Object markDefinition : kind.getProperties()) {
			MarkKind markKind = ((PropertyDefinition) markDefinition).getMarkKind();

			if ((markKind.getCategory().equals(key.getCategory()))
					&& (markKind.getLabel().equals(key.getLabel())))
				return markKind;
		}
		return null;
	}

	/**
	 * KEY and RULE share the "error" class. An unrecognised or null severity gives an empty class.
	 */
	private String severityClass(RuleLevel severity) {
		if (RuleLevel.KEY.equals(severity)) {
			return "error";
		}
		if (RuleLevel.RULE.equals(severity)) {
			return "error";
		}
		if (RuleLevel.RECOMMENDATION.equals(severity)) {
			return "warning";
		}
		if (RuleLevel.INFO.equals(severity)) {
			return "info";
		}
		return "";
	}

	/**
	 * Null when showHeader is off, so titled spans built with it get no hint text.
	 */
	protected String renderPropertyHint(ModelNode classifier) {
		return this.options.showHeader ? this.modelFormatter.attributeDescription(classifier) : null;
	}

	public String noItemText() {
		return this.htmlHelper.makeSpan("null", "[No item]");
	}
}
