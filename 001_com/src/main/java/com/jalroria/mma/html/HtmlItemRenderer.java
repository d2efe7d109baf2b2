/*
 * Builds the HTML fragments of a published model report: element names and links, metaclass
 * labels, property tables, problem and guidance messages, documentation blocks and diagram
 * sections, each returned as a string built with the inherited htmlBuilder and imageProvider. The
 * options object decides which severities, links and tooltips appear, while the ElementTracker
 * held in context supplies visibility, display names and tooltips. Most element output goes
 * through itemHtml, which joins a kind icon from itemLink, an escaped name, a link or plain span,
 * an optional unknown-item marker and an optional metaclass suffix. Problems come from the default
 * ActivationManager and are filtered through isSeverityShown. Metaclass and property label HTML
 * are cached per renderer instance after first use.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.data.metamodel.SpecialItem;
import com.jalroria.mma.data.modelaccess.UnavailablePropertyException;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.description.ConstraintDescriber;
import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.problem.UnknownItemProblem;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.HtmlWriter;
import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.html2.PageKind;
import com.jalroria.mma.html2.PublishHelper;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;

public class HtmlItemRenderer extends HtmlWriter {

	private static final String PROPERTIES_TAG = "properties";
	private static final String CONSTANT_VALUE_TAG = "constantValue";
	private static final String MARK_DEFINITION_TAG = "markDefinition";

	private static final String EXTERNAL_TAG = "external";

	private static final String MARK_KIND_TAG = "markKind";
	private static final String ITEM_KIND_TAG = "itemKind";

	public static final String DOCUMENTATION_TAG = "documentation";
	public static final String DOCUMENTATION_INLINE_TAG = "documentationInline";
	protected static final String PROPERTY_PROBLEM_GUIDANCE_TAG = "propertyProblemGuidance";
	protected static final String PROPERTY_LABEL_TAG = "propertyLabel";
	protected static final String PROPERTY_VALUE_TAG = "propertyValue";
	protected static final String SOURCE_CODE_TAG = "sourceCode";
	protected static final String PROPERTY_VALUE_PROBLEM_TAG = "propertyValueProblem";

	protected static final String ITEMS_TAG = "items";

	protected static final String NBSP = "&nbsp;";
	/**
	 * Maps a kind category to the plural noun that kindHeader prints after the metaclass name, for
	 * example a CLASSIFIER metaclass heading reads "<name> elements" and a CONNECTOR one reads
	 * "<name> connectors".
	 */
	private static final Map CATEGORY_FOLDERS = new HashMap();
	static {
		CATEGORY_FOLDERS.put(ItemKindCategory.PACKAGER, "elements");
		CATEGORY_FOLDERS.put(ItemKindCategory.CLASSIFIER, "elements");
		CATEGORY_FOLDERS.put(ItemKindCategory.CONNECTOR, "connectors");
		CATEGORY_FOLDERS.put(ItemKindCategory.DIAGRAM, "diagrams");
		CATEGORY_FOLDERS.put(ItemKindCategory.FEATURE, "elements");
		CATEGORY_FOLDERS.put(ItemKindCategory.BEHAVIOR_NODE, "elements");
		CATEGORY_FOLDERS.put(ItemKindCategory.OTHER, "elements");
		CATEGORY_FOLDERS.put(ItemKindCategory.RELATION, "relations");
	}
	/**
	 * Per-metaclass HTML built by quotedName; it is filled on first request and then returned
	 * unchanged for the life of this renderer.
	 */
	private final Map guidelineCache = new HashMap();
	/**
	 * Per-property label HTML built by propertyLabelHtml, keyed by the MetaProperty and reused for
	 * every property row.
	 */
	private Map propertyLabelCache = new HashMap();
	/**
	 * The describer is given this renderer and produces the "should be" guidance text used by
	 * propertyHtml, documentationHtml and namingProblemHtmlForElement.
	 */
	protected final ConstraintDescriber linkResolver = new ConstraintDescriber(
			this);
	protected final ReportOptions options;
	protected final ElementTracker context;

	private final ImageMapBuilder diagramRenderer;

	HtmlItemRenderer(ElementTracker tracker, ImageRegistry uiContext,
			ReportOptions options) {
		super(uiContext);
		this.options = options;
		this.context = tracker;
		// The diagram renderer shares the tracker and is told which image format label to use for
		// the diagram pictures it links.
		diagramRenderer = new ImageMapBuilder(tracker, options.imageFormat
				.getLabel());
	}

	ImageRegistry getUiContext() {
		return imageProvider;
	}

	@Override
	public String quotedName(MetaClass metaClass) {
		if (metaClass != null) {
			// A cache hit skips all option checks and returns the HTML built the first time this
			// metaclass was seen.
			String guideline = (String) guidelineCache.get(metaClass);
			if (guideline == null) {
				// Only concrete metaclasses become links when framed links are on; abstract ones
				// fall through to a span like any metaclass when framing is off.
				if (options.useFramedLinks == true
						&& metaClass.isAbstract() == false)
					guideline = guidelineLinkForElement(metaClass);

				else {
					if (options.showFooter == true) {
						// The description is null when the footer is off, so the span then carries
						// no title.
						String descript = kindDescriptionOrNull(metaClass);
						guideline = htmlBuilder.clickableSpanWithTitle("guideline", null, descript,
								null, context.getMarkName(metaClass));

					} else
						guideline = htmlBuilder.span("guideline", context
								.getMarkName(metaClass));
				}
				// Stores whichever of the three forms was built, so later calls for the same
				// metaclass never rebuild it.
				guidelineCache.put(metaClass, guideline);

			}
			return guideline;

		} else
			return "";

	}

	@Override
	public String quotedNameOrEmpty(MarkKindRegistry metaclass) {
		if (options.useFramedLinks == true)
			return this.guidelineLink(metaclass);
		else {
			if (options.showFooter == true) {
				String descript = kindDescriptionOrNull(metaclass);
				return htmlBuilder.clickableSpanWithTitle("guideline", null, descript, null,
						HtmlUtils.escapeText(metaclass.getName()));

			} else
				return htmlBuilder.span("guideline", HtmlUtils.escapeText(metaclass
						.getName()));
		}

	}

	private String guidelineLink(MarkKindRegistry gitem) {
		String guidelineName = context.getMarkName(gitem);
		String key = context.keyOf(gitem);
		String s = HtmlUtils.slash;

		// Builds a relative path one level up into the registry's key folder, e.g. key "k" gives
		// ../k/content/<kindKey>.html with the platform slash from HtmlUtils; the anchor targets
		// the "content" frame.
		String ref = ".." + s + key + s + "content" + s
				+ HtmlUtil.kindKey(gitem) + ".html";

		String descript = kindDescriptionOrNull(gitem);
		return htmlBuilder.anchorWithTitle("guideline_link", ref, "content",
				guidelineName, descript);

	}

	private String guidelineLinkForElement(MetaClass metaClass) {
		String guidelineName = context.getMarkName(metaClass);
		String key = context.guidelineKey(metaClass);
		String s = HtmlUtils.slash;

		// Same layout as guidelineLink, but the folder comes from the metaclass guideline key and
		// the page name from its model item key.
		String ref = ".." + s + key + s + "content" + s
				+ HtmlUtil.modelItemKey(metaClass) + ".html";

		String descript = kindDescriptionOrNull(metaClass);
		return htmlBuilder.anchorWithTitle("guideline_link", ref, "content",
				guidelineName, descript);

	}

	protected String openItemLink(EModelElement element) {
		// Returns only an opening anchor tag; the caller must write the link text and the closing
		// tag itself.
		return "<a href=\"" + PublishHelper.getHtmlFileName(element) + "\">";
	}

	/**
	 * includeKind prefixes the kind icon, includeDetails appends the metaclass in parentheses plus
	 * itemSuffix, and showProblems (together with options.includeModels) appends an unknown-item
	 * marker.
	 */
	String itemHtml(EModelElement element, boolean includeKind,
			boolean includeDetails, boolean showProblems) {
		MetaClass metaClass = ModelElementHelper.findClassifier(element);
		String itemName = itemName(element, metaClass);
		String link = itemTitle(element);
		String space = "";
		// Value specifications are returned as their bare name before any icon, link or problem
		// marker is built.
		if (ModelLabels.isValueSpecification(element)) {
			return itemName;
		}

		if (includeKind) {
			space = itemLink("space", element, metaClass);
		}

		String nameString = "";
		// An element becomes a link only when the tracker reports it both visible and accepted;
		// otherwise it is a non-link span that still shows the tooltip.
		if (context.isVisible(element) && context.accept(element)) {
			nameString = htmlBuilder.anchor("item_link", link, contentFolder(),
					null, space + itemName, context.getTooltip(element), null);

		} else {
			nameString = htmlBuilder.clickableSpanWithTitle("item", null, context.getTooltip(element), null, space
					+ itemName);

		}

		Collection<Problem> problems = ActivationManager.getDefaultManager()
				.getTargets(element);
		String problemsStr = "";
		if (options.includeModels && showProblems) {
			// Stops at the first UnknownItemProblem, so at most one marker is appended however
			// many such problems the element has; other problem types are ignored here.
			for (Iterator<Problem> iterator = problems.iterator(); iterator
					.hasNext();) {
				Problem problem = iterator.next();
				if (problem instanceof UnknownItemProblem) {
					problemsStr = NBSP
							+ htmlBuilder.span(this
									.severityClass(Severity.RULE),
									getImageTagFor(imageProvider.unknownItemImage) + NBSP + "Unknown item");
					break;
				}

			}

		}

		// When a problem marker is present the metaclass suffix is dropped even if details were
		// asked for, so the marker ends the label.
		if (!includeDetails) {
			return nameString + problemsStr;

		} else if (!problemsStr.isEmpty()) {
			return nameString + problemsStr;

		} else if (metaClass == null) {
			// Without a metaclass no parenthesised kind is shown, only the suffix from itemSuffix.
			return nameString + NBSP + itemSuffix(element);
		} else
			return nameString + NBSP + "(" + quotedName(metaClass) + ")" + itemSuffix(element);

	}

	/**
	 * Text appended to detailed item labels; empty by default.
	 */
	protected String itemSuffix(EModelElement element) {
		return "";
	}

	/**
	 * Overridable link target used by itemHtml; contentFolder gives the frame the link opens in.
	 */
	protected String itemTitle(EModelElement element) {
		return PublishHelper.getHtmlLink(element);
	}

	protected String contentFolder() {
		return "content";
	}

	/**
	 * Produces a link whose visible text is only the kind icon, named with the element key so a
	 * list entry can point at its anchor.
	 */
	String itemListHtml(EModelElement element) {
		
		MetaClass metaClass = ModelElementHelper.findClassifier(element);
		String fileName = PublishHelper.getHtmlFileName(element);
		String space = itemLink("space", element, metaClass);

		String nameString = "";
		if (context.isVisible(element) && context.accept(element)) {
			String itemTooltip = context.getTooltip(element);
			nameString = htmlBuilder.anchor("item_link", fileName, "content", HtmlUtil
					.elementKeyFor(element), space, itemTooltip, null);
		} else
			nameString = htmlBuilder.span("item", space);

		return nameString;
	}

	/**
	 * Three cases: with no metaclass the label is italic for an unresolved proxy; with a metaclass
	 * that has no name property, the placeholder for a missing name becomes an empty string;
	 * otherwise the escaped label is returned as is.
	 */
	private String itemName(EModelElement element, MetaClass metaClass) {
		if (metaClass == null) {
			String label = HtmlUtils.escapeText(ModelLabels
					.getElementLabel(element));
			if (ModelElementAccess.isUnresolvedProxy(element))
				return htmlBuilder.italic(label);
			else
				return label;
		} else if (metaClass.getProperty(UmlMarkRegistry.nameProperty) == null) {
			String label = HtmlUtils.escapeText(ModelLabels
					.getElementLabel(element));
			if (ModelLabels.noNameText.equals(label))
				return "";
			else
				return label;
		} else
			return HtmlUtils.escapeText(ModelLabels.getElementLabel(element));
	}

	/**
	 * The label is italic both for the missing-name placeholder and for unresolved proxies; the
	 * kind in parentheses comes from the metaclass, else the element's ItemKind label, else the
	 * text "Unknown Item".
	 */
	protected String itemLabel(EModelElement element, boolean b,
			boolean fullName) {
		MetaClass metaClass = ModelElementHelper.findClassifier(element);
		String itemName = ModelLabels.getElementLabel(element);
		if (ModelLabels.noNameText.equals(itemName))
			itemName = htmlBuilder.italic(itemName);
		else if (ModelElementAccess.isUnresolvedProxy(element))
			itemName = htmlBuilder.italic(HtmlUtils.escapeText(itemName));
		else
			itemName = HtmlUtils.escapeText(itemName);
		if (metaClass == null) {
			ItemKind itemKind = ModelElementAccess.getItemKind(element);
			if (itemKind != null)
				return itemName + NBSP + "("
						+ HtmlUtils.escapeText(itemKind.getLabel()) + ")";
			return itemName + NBSP + "(Unknown Item)";
		} else {
			return itemName + NBSP + "(" + quotedName(metaClass) + ")";
		}
	}

	@Override
	public String elementLabel(EModelElement element) {
		ActivationManager manager = ActivationManager.getDefaultManager();
		MetaClass metaClass = manager.metaClassOf(element);
		// Here the metaclass comes from the ActivationManager rather than ModelElementHelper, and
		// the element part has an icon but no details or problem marker.
		return quotedName(metaClass) + " "
				+ itemHtml(element, true, false, false);
	}
	
	public String itemWithKindBold(EModelElement element) {
		ActivationManager manager = ActivationManager.getDefaultManager();
		MetaClass metaClass = manager.metaClassOf(element);
		// The element name is escaped and then wrapped in bold italic after the metaclass label.
		return quotedName(metaClass) + " <b><i>"
				+ HtmlUtils.escapeText(ModelLabels.getElementLabel(element)) + "</i></b>";
	}

	String diagramSection(String diagramName, MetaClass metaClass,
			EModelElement diagram, String anchor, int headerLevel,
			List styleFilesInSubdirectory) {
		
		// Both casts assume the element is a GMF Diagram; any other type throws ClassCastException
		// here.
		String mapStr = diagramRenderer.renderDiagram((Diagram) diagram, diagramName,
					styleFilesInSubdirectory, new HyperlinkLabels(this,
							(Diagram) diagram));


		String addChild = itemLink("space", diagram, metaClass);
		// Heading order is icon, then label, then problem messages, then the rendered map, then
		// documentation with its guidance.
		String headerStr = htmlBuilder.heading(headerLevel, null, addChild
				+ itemLabel(diagram, options.useFramedLinks, true));

		String messages = itemMessages(diagram);
		String contentStr = headerStr;
		contentStr += messages;
		contentStr += mapStr;

		contentStr += documentationHtml(diagram, "documentation", true);
		return contentStr;
	}

	String diagramItems(String diagramName, EModelElement diagram,
			List styleFilesInSubdirectory) {
		
		String html = diagramRenderer.renderDiagram((Diagram) diagram, diagramName,
					styleFilesInSubdirectory, new HyperlinkLabels(this,
							(Diagram) diagram));

		return html;
	}
	
	String diagramBlock(String pathPrefix, MetaClass metaClass, Diagram diagram, int headerLevel){
		
		LineBuilder html = new LineBuilder();
		
		// The invisible span carries the element key as id so that other pages can jump to this
		// block.
		String anchor = diagramAnchor(diagram);
		html.appendStringLine("<span class=\"sectionAnchor\" id=\""+anchor+"\"></span>");
		
		String addChild = itemLink("space", diagram, metaClass);
		String headerStr = htmlBuilder.headingWithId(headerLevel, null, null, addChild
				+ itemLabel(diagram, options.useFramedLinks, true));
		html.appendStringLine(headerStr);
		
		String messages = itemMessages(diagram);
		html.appendStringLine(messages);

		// The iframe is 40 pixels taller than the image height read for pathPrefix, e.g. an image
		// 600 pixels high gives a 640px frame.
		int height = PublishHelper.readImageHeight(pathPrefix) + 40;
		
		String diagramHref = PublishHelper.getHtmlFileName(diagram);
		
		// The diagram itself is not inlined; the iframe loads the diagram's own HTML page.
		html.appendStringLine("<iframe class=\"diagram\" src=\"" + diagramHref+"\" scrolling=\"yes\" style=\"height: "+height+"px;\" "
		+"frameborder=\"0\"></iframe>");
		
		html.appendStringLine(documentationHtml(diagram, "documentation", true));
		return html.toString();
	}

	private String diagramAnchor(Diagram diagram) {
		return HtmlUtil.elementKeyFor(diagram);
	}
	
	/**
	 * Collects one indented paragraph for each of the element's problems whose severity is shown;
	 * nothing is produced unless options.includesContent() holds.
	 */
	private String itemMessages(EModelElement diagram) {
		LineBuilder messages = new LineBuilder();
		
		if (options.includesContent()) {
			Collection<Problem> problems = ActivationManager.getDefaultManager().getTargets(diagram);

			if (problems.size() > 0){
				for (Problem problem : problems) {
					if (isSeverityShown(problem.getCategory())) {
						messages.appendStringLine(this.indentedMessage(problem));
					}
				}
			}
		}
		
		return messages.toString();
	}

	@Override
	public String enumerationName(GroupItem gitem) {

		return htmlBuilder.span("enumeration", context.getMarkName(gitem));

	}

	@Override
	public String itemKindLabel(ItemKind kind) {

		return htmlBuilder.span(ITEM_KIND_TAG, super.itemKindLabel(kind));
	}

	@Override
	public String markKindLabel(MarkKind kind) {
		return htmlBuilder.span(MARK_KIND_TAG, super.markKindLabel(kind));
	}

	/**
	 * Element values are rendered as item labels, collections one entry per line joined by <br>,
	 * and any other value as display text that may become an external link.
	 */
	protected String valueHtml(Object value, boolean linkToValue) {
		if (value instanceof EModelElement)
			return resolveElementValueHtml((EModelElement) value, linkToValue);
		else if (value instanceof Collection) {
			StringBuilder valueString = new StringBuilder();
			String separator = "";
			for (Object o : (Collection) value) {
				String str = "";
				if (o instanceof EModelElement)
					str = resolveElementValueHtml((EModelElement) o,
							linkToValue);
				else if (o instanceof Object[])
					str = "<i>Composite property values could not be presented</i>";
				else
					str = externalValueHtml(ModelElementAccess.toDisplayText(o,
							null, ","));
				valueString.append(separator);
				valueString.append(str);
				separator = "<br>";
			}
			return valueString.toString();

		} else {
			String valueString = ModelElementAccess.toDisplayText(value,
					null, ", ");
			return externalValueHtml(valueString);
		}
	}

	private String resolveElementValueHtml(EModelElement value,
			boolean linkToValue) {
		ItemKind kind = ModelElementAccess.getItemKind(value);
		// Unhandled items, and enumeration literals that carry the tool stereotype or live in a
		// profile, are shown as escaped plain text with no icon or link.
		if (ItemKind.UNHANDLED_ITEM.equals(kind)||(
				UmlItemKinds.ENUMERATION_LITERAL.equals(kind)
				&& (ModelElementAccess.hasMmaStereotype(value, false) ||
						ModelElementAccess.isInProfile(value)))){
				return HtmlUtils.escapeText(ModelLabels.getElementLabel(value));
		
		} else if (ItemKindCategory.RELATION.equals(ModelElementAccess.getItemKind(value).getCategory())) {
			// For a relation, its source and target are appended after its own label; if reading
			// either end throws, only the relation label is returned.
			try {
				EModelElement source = (EModelElement) ModelElementAccess
						.getMarkValue(value, UmlMarkRegistry.sourceRelation);
				EModelElement target = (EModelElement) ModelElementAccess
						.getMarkValue(value, UmlMarkRegistry.targetRelation);
				String sName = itemHtml(source, true, false, false);
				String tName = itemHtml(target, true, false, false);
				return itemHtml(value, true,
						linkToValue, true)
						+ " source: " + sName + " target: " + tName;
			} catch (Exception e) {
				return itemHtml(value, true, linkToValue, true);
			}

		} else
			return itemHtml(value, true, linkToValue, true);
	}

	/**
	 * Text that HtmlUtils recognises as a URL opens in a new window; everything else is escaped
	 * and its line breaks converted to HTML.
	 */
	private String externalValueHtml(String valueString) {
		if (HtmlUtils.isUrl(valueString)) {
			int l = valueString.indexOf('\n');
			// With a newline present, the href and title keep the first line less its final
			// character (the end index is l - 1), and the text after the newline becomes the
			// escaped visible label.
			if (l > -1) {
				String label = valueString.substring(l + 1);
				valueString = valueString.substring(0, l - 1);
				return htmlBuilder.anchorWithTitle(EXTERNAL_TAG, valueString, "_blank",
						HtmlUtils.escapeText(label), valueString);
			} else
				return htmlBuilder.anchorWithTitle(EXTERNAL_TAG, valueString, "_blank",
						HtmlUtils.escapeText(valueString), "");
		} else
			return HtmlUtil.htmlLineBreaks(HtmlUtils.escapeText(valueString));
	}

	@Override
	public String kindLabel(MetaProperty metaProperty) {
		// The description is null when the footer is off, which leaves the property label span
		// without a title.
		return htmlBuilder.clickableSpanWithTitle(MARK_DEFINITION_TAG, null, this
				.kindDescriptionOrNull(metaProperty), null, super
				.kindLabel(metaProperty));

	}

	@Override
	public String passThrough(String str) {
		// The string is escaped before being wrapped, so callers pass raw text.
		return htmlBuilder.span(CONSTANT_VALUE_TAG, HtmlUtils.escapeText(str));
	}

	/**
	 * A null problem yields an empty string; otherwise the problem describes itself through this
	 * renderer and the result is shown with its severity icon and class.
	 */
	String indentedMessage(Problem problem) {
		if (problem == null)
			return "";
		String description = problem.describe(this);

		return htmlBuilder.paragraph("indent", severityHtml(problem.getCategory(), description));
	}

	String problemHtml(String desc) {
		return htmlBuilder.span("problem", desc);
	}

	/**
	 * Combines the CSS class from severityClass with the severity image, e.g. RECOMMENDATION gives
	 * a span of class "warning" holding the icon, a space and the text.
	 */
	String severityHtml(Severity problem, String desc) {
		String severityStr = severityClass(problem);
		String image = getImageTagFor(imageProvider.getSeverityImage(problem));
		return htmlBuilder.span(severityStr, image + NBSP + desc);
	}

	/**
	 * Builds the level-one page heading from the kind icon and the full item label; no problem
	 * text is included.
	 */
	String namingProblemHtml(EModelElement element) {
		MetaClass metaClass = ModelElementHelper.findClassifier(element);
		String header = itemLink("space", element, metaClass);
		String name = header + itemLabel(element, options.useFramedLinks, true);
		name =  htmlBuilder.heading(1, null, name);
		return name;
	}

	String namingProblemHtmlForElement(EModelElement element) {
		MetaClass metaClass = ModelElementHelper.findClassifier(element);
		
			// The guidance paragraph appears only when content is included, the name mark has a
			// shown severity, and the element has a metaclass whose name property can be
			// described.
			if (options.includesContent()) {
				Severity problemSeverity = ModelElementHelper.findMarkValue(element,
						UmlMarkRegistry.nameProperty);
				if (isSeverityShown(problemSeverity) && (metaClass != null)) {

					ElementContext context = new ElementContext(element);
					String imgStr = getImageTagFor(imageProvider.getSeverityImage(problemSeverity));

					String desc = "The name should be: ";
					desc = imgStr + NBSP + desc;
					desc += linkResolver
							.describeValueFragment(metaClass
									.getProperty(UmlMarkRegistry.nameProperty), context);

					String severityStr = severityClass(problemSeverity);
					desc = this.htmlBuilder.span(severityStr, desc);

					return htmlBuilder.paragraph(null, desc);

				} else
					return "";
			} else
				return "";
		
	}

	/**
	 * Returns a level-two heading wrapping the given HTML.
	 */
	String bulletList(String contentHtml) {
		return htmlBuilder.heading(2, null, contentHtml);

	}

	// Buttons that switch a block between its table and list presentation.
	private String tableListSwitch(String id) {

		// An empty id means the block has no switchable presentation, so no buttons are emitted.
		if ("".equals(id))
			return "";

		String tableButton = buildImageTag(null, imageProvider.tableImage, "Show as table");
		String listButton = buildImageTag(null, imageProvider.listImage, "Show as list");
		LineBuilder list = new LineBuilder();
		// One click toggles both button spans and swaps the table and list elements whose ids end
		// in the same id, via script functions the page must define.
		list.appendStringLine("<span onclick=\"switchButton(tableButton"
				+ id
				+ ");switchButton(listButton"
				+ id
				+ ");switchTable(table"
				+ id
				+ ");switchList(list" + id + ")\">");
		// The span with id tableButton<id> holds the list image and starts hidden, while
		// listButton<id> holds the table image and starts visible.
		list.appendStringLine("<span class=\"hidden_button\" id=\"tableButton" + id + "\">"
				+ listButton + "</span>");
		list.appendStringLine("<span class=\"visible_button\" id=\"listButton" + id + "\">"
				+ tableButton + "</span>");
		list.appendStringLine("</span>");
		return DialogUtils.spacing + list.toString();
	}

	String kindHeader(MetaClass metaClass, String id) {
		String selectTable = tableListSwitch(id);

		// Missing and UNKNOWN metaclasses share the fixed heading "Unidentified items"; all others
		// show the metaclass label followed by the folder noun for its category.
		if (metaClass == null || SpecialItem.UNKNOWN.equals(metaClass)) {
			return htmlBuilder.heading(3, null, "Unidentified items" + selectTable);
		} else {
			ItemKindCategory category = metaClass.getItemKind().getCategory();
			String folder = (String) CATEGORY_FOLDERS.get(category);
			return htmlBuilder.heading(3, null, quotedName(metaClass) + " "
					+ folder + selectTable);
		}
	}

	String unknownHeader(boolean isModel, String id) {
		// The word "Unidentified" is used only for model content with models included; every other
		// case reads "Unknown".
		if (isModel && options.includeModels) {
			return htmlBuilder.heading(3, null, "Unidentified " + id);
		} else
			return htmlBuilder.heading(3, null, "Unknown " + id);

	}

	String plainHeader(String str) {
		return htmlBuilder.heading(3, null, str);

	}

	String pathHtml(EModelElement parent, EModelElement element) {

		String explorerStr = "";
		// The explorer icon link is added only when a parent is given; it opens the parent's menu
		// page in the "explorer" frame.
		if (parent != null) {
			String explorerLink = PageKind.MENU.getFileName(HtmlUtil.elementKey(parent));

			String explorerName = buildImageTag(null, imageProvider.explorerImage, 
					"Populate Explorer View");
			explorerStr = htmlBuilder.anchorWithTitle(null, explorerLink, "explorer",
					explorerName, "Explorer");

		}

		String objectStr = ownerPath(element);
		String pathStr = explorerStr + "&nbsp;" + objectStr;

		return htmlBuilder.paragraph("path", pathStr);
	}

	/**
	 * Recurses to the topmost owner first, so the path reads root to element, e.g. Model > Package
	 * > Class with the separator image between entries.
	 */
	private String ownerPath(EModelElement element) {
		EModelElement owner = ModelElementAccess.getOwnerElement(element);
		String label = "";
		if (owner == null) {
			label = itemHtml(element, true, false, false);
			return label;
		} else
			return ownerPath(owner) + " "
					+ getImageTagFor(imageProvider.pathSeparatorImage) + "&nbsp;"
					+ itemHtml(element, true, false, false);
	}

	/**
	 * singleLine switches on the documentation guidance; when the documentation text is empty only
	 * that guidance (possibly empty) is returned, without the trailing newline.
	 */
	String documentationHtml(EModelElement element, String tag,
			boolean singleLine) {

		MetaClass metaClass = ModelElementHelper.findClassifier(element);
		String documentation = getDocumentation(element);

		String descHtml = "";
		if (singleLine) {
			// The guidance appears only for a shown severity on the documentation mark and when
			// the element has a metaclass to describe the expected value from.
			Severity problemSeverity = ModelElementHelper.findMarkValue(element,
					UmlMarkRegistry.documentationProperty);
			if (isSeverityShown(problemSeverity) && (metaClass != null)) {
				ElementContext context = new ElementContext(element);
				String desc = "The documentation should be ";

				String severityStr = severityClass(problemSeverity);

				desc = getImageTagFor(imageProvider.getSeverityImage(problemSeverity)) + NBSP
						+ desc + linkResolver.describeValueFragment(metaClass
								.getProperty(UmlMarkRegistry.documentationProperty), context);
				desc = htmlBuilder.span(severityStr, desc);
				descHtml = htmlBuilder.div(tag, desc);

			}
		}

		if ("".equals(documentation))
			return descHtml;
		else{
			return htmlBuilder.div(tag, documentation) + descHtml
			+ HtmlUtil.newline;
		}
	}

	/**
	 * A null severity is never shown; INFO depends on includeReferences, RECOMMENDATION on
	 * includeGuidelines, and RULE and KEY both on includeModels, so any other value is hidden.
	 */
	boolean isSeverityShown(Severity severity) {
		if (severity == null)
			return false;
		else {

			if (Severity.INFO.equals(severity)
					&& options.includeReferences == true)
				return true;
			else if (Severity.RECOMMENDATION.equals(severity)
					&& options.includeGuidelines == true)
				return true;
			else if (Severity.RULE.equals(severity)
					&& options.includeModels == true)
				return true;
			else if (Severity.KEY.equals(severity)
					&& options.includeModels == true)
				return true;

			else
				return false;
		}
	}

	/**
	 * Note that includeKind is passed as itemHtml's details flag; the kind icon is always
	 * included.
	 */
	String inlineDocumentation(EModelElement element, boolean includeKind) {

		String str = htmlBuilder.listItem(null, itemHtml(element, true, includeKind, true) + HtmlUtil.newline +
					documentationHtml(element, DOCUMENTATION_INLINE_TAG,
					true));
		return str + HtmlUtil.newline;
	}

	String inheritedDocumentation(EModelElement tree, EModelElement element,
			boolean includeKind) {

		EModelElement owner = ModelElementAccess.getOwnerElement(element);
		String owningRef = "";
		// The inherited note is added only when a tree root is given and the element's owner
		// differs from it, naming that owner as a detailed item label.
		if (tree != null && tree.equals(owner) == false) {

			owningRef = " (Inherited from:"
					+ itemHtml(owner, true, includeKind, true) + ")";
		}

		String str = htmlBuilder.listItem(null,
				itemHtml(element, true, includeKind, true)
						+ owningRef + HtmlUtil.newline
						+ documentationHtml(element, DOCUMENTATION_INLINE_TAG,
								true));
		return str + HtmlUtil.newline;
	}

	/**
	 * The extra text t is wrapped in its own inline documentation div between the item label and
	 * the element's documentation.
	 */
	String documentationWithText(EModelElement element, String t) {
		String html = htmlBuilder.div(DOCUMENTATION_INLINE_TAG, t);
		html = htmlBuilder.listItem(null, itemHtml(element, true, true, true) + HtmlUtil.newline
				+ html + HtmlUtil.newline
				+ documentationHtml(element, DOCUMENTATION_INLINE_TAG, true));

		return html + HtmlUtil.newline;
	}

	/**
	 * show selects "towards:" and false selects "from:"; the source carries a problem marker only
	 * when content is included, while the target carries its metaclass details.
	 */
	String relationEnds(EModelElement source, EModelElement target, boolean show) {
		String command = "";
		if (show)
			command = "towards:";
		else
			command = "from:";

		String str = htmlBuilder.listItem(null, itemHtml(source, true, false
				, options.includesContent())
				+ NBSP + command + NBSP
				+ itemHtml(target, true, true, false) + HtmlUtil.newline
				+ documentationHtml(source, DOCUMENTATION_INLINE_TAG, true));

		return str + HtmlUtil.newline;

	}

	/**
	 * Produces a table row of label cell, value cell and, only when the severity is shown, a
	 * guidance cell; an undefined property yields an empty string so no row is written.
	 */
	public String propertyHtml(MetaProperty metaProperty, EModelElement element) {
		try {
			MarkKind definition = metaProperty.getMetaclass();
			Severity severity = ModelElementHelper.findMarkValue(
					element, definition);
			String guidanceHtml = "";
			if (isSeverityShown(severity)) {
				ElementContext context = new ElementContext(
						element);
				String desc = getImageTagFor(imageProvider.getSeverityImage(severity)) +
				NBSP + linkResolver
						.describeValue(metaProperty, context);
				String str = htmlBuilder.span(severityClass(severity), desc);
				guidanceHtml =  htmlBuilder.tableCell(PROPERTY_PROBLEM_GUIDANCE_TAG, "top", str);

			}

			String propertyValue;
			try {
				// Values are rendered with links enabled, so element values become clickable item
				// labels.
				propertyValue = valueHtml(ModelElementAccess.getMarkValue(
						element, definition), true);
			} catch (UnavailablePropertyException e) {
				// An unavailable property still gets a row, with a RULE-styled notice in place of
				// the value.
				propertyValue = severityHtml(Severity.RULE,
						"Property is not available");
			}

			// The body text property uses the sourceCode cell class; every other property uses
			// propertyValue, but both rows are otherwise identical.
			if (UmlMarkRegistry.bodyTextProperty
					.equals(definition)) {
				return htmlBuilder.tableRow(null,
						htmlBuilder.tableCell(PROPERTY_LABEL_TAG,
								"top", propertyLabelHtml(metaProperty))
								+ HtmlUtil.newline
								+ htmlBuilder.tableCell(SOURCE_CODE_TAG, null,
										propertyValue)
								+ guidanceHtml);
			} else {
				return htmlBuilder.tableRow(null,
						htmlBuilder.tableCell(PROPERTY_LABEL_TAG,
								"top", propertyLabelHtml(metaProperty))
								+ HtmlUtil.newline
								+ htmlBuilder.tableCell(PROPERTY_VALUE_TAG, null,
										propertyValue)
								+ guidanceHtml);
			}


		} catch (UndefinedPropertyException e) {
			return "";
		}
	}

	private String propertyLabelHtml(MetaProperty property) {
		// A cache miss builds the span once, titled by the property description when the footer is
		// on.
		String label = (String) propertyLabelCache.get(property);
		if (label == null) {
			label = htmlBuilder.clickableSpanWithTitle(PROPERTY_LABEL_TAG, null, this
					.kindDescriptionOrNull(property), null, property
					.getMetaclass().getLabel());
			propertyLabelCache.put(property, label);
		}
		return label;
	}

	public String categoryRow(String category) {
		// The category cell spans both label and value columns of the property table.
		return htmlBuilder
				.tableRow(
						null,
						"<td class=\"propertyCategory\" colspan=\"2\"><center>"
								+ category + "</center></td>");
	}

	String propertiesBlock(String propertiesHtml) {
		return htmlBuilder.table(PROPERTIES_TAG, propertiesHtml);
	}

	String unnamedBlock(String str) {
		return htmlBuilder.unorderedList(null, str);
	}

	/**
	 * The image name becomes the href and the URL string the link body, opening in a window named
	 * "external reference".
	 */
	public String externalReference(String urlStr, String imageName) {
		String str = htmlBuilder.anchorWithTitle(EXTERNAL_TAG, imageName, "external reference", urlStr, "");
		return htmlBuilder.listItem(null, str);
	}

	String plainBlock(String str) {
		return htmlBuilder.unorderedList(null, str);
	}

	/**
	 * A null or empty file name falls back to "Transparent", which then serves as image source,
	 * alt text and title.
	 */
	protected String transparentLabel(String fileName) {
		String info = fileName;
		if (fileName == null || fileName.length() == 0)
			info = "Transparent";
		return htmlBuilder.imageWithTitle(null, info, info, info);

	}

	/**
	 * A null element gets the missing-element image; otherwise the title is the item kind label,
	 * prefixed by the metaclass name when there is one, e.g. "Requirement (Class)".
	 */
	protected String itemLink(String path, EModelElement element,
			MetaClass metaClass) {

		if (element == null)
			return getImageTagFor(imageProvider.missingElementImage);

		ItemKind itemKind = ModelElementAccess.getItemKind(element);
		String name = "";
		if (metaClass == null) {
			name = itemKind.getLabel();
		} else {
			name = metaClass.getName() + " (" + itemKind.getLabel() + ")";
		}
		String imageName = imageProvider.imageNameFor(element);
		return htmlBuilder.imageWithTitle(path, imageName, name, name);

	}

	/**
	 * Elements are copied into a list and sorted by ModelLabels before rendering, so the output
	 * order does not depend on the set's iteration order.
	 */
	String elementSetHtml(Set elements, boolean linkToElement, boolean isModel) {
		LineBuilder builder = new LineBuilder();
		List<EModelElement> alist = new ArrayList<EModelElement>(elements);
		alist = ModelLabels.sortedCopy(alist);
		for (Iterator<EModelElement> i = alist.iterator(); i.hasNext();) {
			EModelElement type = i.next();
			// linkToElement is passed as the kind flag and isModel as the details flag; problem
			// markers are never shown here.
			String info = itemHtml(type, linkToElement, isModel, false);
			builder.appendStringLine(htmlBuilder.listItem(null, info));
		}

		return htmlBuilder.unorderedList(null, builder.toString());

	}

	/**
	 * The same messages are written twice, once in the visible header div and once in the hidden
	 * one.
	 */
	String headerHtml(String messages) {
		LineBuilder head = new LineBuilder();
		head.appendStringLine("<div id=\"header\">" + messages
				+ "</div>");
		head.appendStringLine("<div id=\"header-hidden\">" + messages + "</div>");
		String html = head.toString();

		return html;

	}

	/**
	 * Returns an empty string when the footer is off, unlike kindDescriptionOrNull which returns
	 * null.
	 */
	protected String kindDescription(NamedElement2 element) {

		String descr = "";
		if (options.showFooter == true)
			descr = context.getMarkLabel(element);

		return descr;
	}

	/**
	 * Builds a sortable table with a Name column, one column per mark other than the name, and
	 * optionally a Parent or Owner column decided by hasOwner, parent and the owners in exList.
	 */
	String markTableHtml(MarkProvider markProvider, EModelElement parent, List exList, boolean hasOwner) {
		String styleClass = "sortable";
		String style = "items";

		String table = "";
		LineBuilder header = new LineBuilder();
		header.appendStringLine(htmlBuilder.tableHeaderCell( ITEMS_TAG, "", "Name"));

		List<MarkKind> markKinds = markProvider.getMarks();
		for (MarkKind markKind :  markKinds) {
			if (!UmlMarkRegistry.nameProperty.equals(markKind)) {
				String h = markProvider.getValueText(markKind);
				header.appendStringLine(htmlBuilder.tableHeaderCell(style,"", h));
			}
		}
		boolean showParent = false;
		if (hasOwner) {
			// With no parent given, a Parent column is always added and every row shows its own
			// owner.
			if (parent == null) {
				header.appendStringLine(htmlBuilder.tableHeaderCell(style,"", "Parent"));

			} else {
				// With a parent given, the Owner column is added only if some element is owned
				// elsewhere; e.g. parent P with a owned by P and b owned by Q gives the column,
				// blank for a and Q for b.
				boolean listHasForeignValues = false;
				for (Iterator iterator = exList.iterator(); iterator.hasNext();) {
					EModelElement element = (EModelElement) iterator.next();
					EModelElement owner = ModelElementAccess.getOwnerElement(element);
					if (parent.equals(owner) == false) {
						listHasForeignValues = true;
						break;
					}
				}
				if (listHasForeignValues) {
					header.appendStringLine(htmlBuilder.tableHeaderCell(style,"", "Owner"));
					showParent = true;
				}
			}
		}
		table += htmlBuilder.tableRow(style,header.toString()) + HtmlUtil.newline;

		LineBuilder line;
		for (Iterator c = exList.iterator(); c.hasNext();) {
			EModelElement element = (EModelElement) c.next();
			line = new LineBuilder();
			line.appendStringLine(htmlBuilder.tableCell(style,"",  itemHtml(element, true,false,true)));
			

			List<MarkKind> li2 = markProvider.getMarks();

			for (MarkKind markKind : li2) {
				if (!UmlMarkRegistry.nameProperty.equals(markKind)) {
					String h;
					try {
						// The loop variable is replaced by the mark resolved for this element, so
						// each row may read a different but equivalent mark; null becomes an
						// italic N/A.
						markKind = resolveMark(element, markKind);
						if (markKind == null)
							h = htmlBuilder.italic("N/A");
						else {
							h = valueHtml(ModelElementAccess.getMarkValue(element,
									markKind), false);
						}
					} catch (Exception e) {
						// Any failure while reading or rendering a value puts the exception
						// message into the cell so the rest of the row is still written.
						h = e.getMessage();
					}
					line.appendStringLine(htmlBuilder.tableCell(style,"", h) );
				}
			}

			EModelElement parent2 = ModelElementAccess.getOwnerElement(element);
			if (hasOwner) {
				// When showParent is false but hasOwner and parent are set, no owner cell is
				// written, matching the header that had no extra column.
				if (!showParent) {
					if (parent == null) {
						line
								.appendStringLine(htmlBuilder.tableCell(style,"",  itemHtml(
										parent2, true,false,false)));

					}
				} else {
					if (parent != null && parent.equals(parent2) == false)
						line.appendStringLine(htmlBuilder.tableCell(style,"",   itemHtml(
								parent2, true, false, false)));
					else
						line.appendStringLine(htmlBuilder.tableCell(style,"",  " "));

				}
			}

			table += htmlBuilder.tableRow(style,line.toString()) + HtmlUtil.newline;
		}

		return htmlBuilder.table(styleClass, table);
	}

	
	/**
	 * PARENT, OWNER and standard marks are used as given; any other mark is matched against the
	 * element's metaclass properties by equal category and label, returning null when there is no
	 * metaclass or no match.
	 */
	private MarkKind resolveMark(EModelElement element, MarkKind markKind) {
		if (MarkKind.PARENT.equals(markKind)
				|| MarkKind.OWNER.equals(markKind))
			return markKind;
		else if (markKind.isStandard())
			return markKind;
		else {
			MetaClass mclass = ActivationManager.getDefaultManager().metaClassOf(element);
			if (mclass == null)
				return null;
			@SuppressWarnings("unchecked")
			Iterator<MetaProperty> li = mclass.getProperties().iterator();
			while (li.hasNext()) {
				MetaProperty prop = li.next();
				MarkKind kind = prop.getMetaclass();
				if (kind.getCategory().equals(markKind.getCategory())
						&& kind.getLabel().equals(markKind.getLabel()))
					return kind;
			}
			return null;
		}
	}

	/**
	 * KEY and RULE both map to "error", RECOMMENDATION to "warning", INFO to "info", and null or
	 * anything else to an empty class.
	 */
	private String severityClass(Severity severity) {		
		if (Severity.KEY.equals(severity))
			return "error";
		else if (Severity.RULE.equals(severity))
			return "error";
		else if (Severity.RECOMMENDATION.equals(severity))
			return "warning";
		else if (Severity.INFO.equals(severity))
			return "info";
		else
		return "";
		
	}
	
	/**
	 * Null when the footer is off, so the span builders that take it omit the title.
	 */
	private String kindDescriptionOrNull(NamedElement2 element) {
		
		if (options.showFooter == true)
			return context.getMarkLabel(element);
		else return null;
	}


}
