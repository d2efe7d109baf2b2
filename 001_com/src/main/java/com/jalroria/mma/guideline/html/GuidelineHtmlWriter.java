/*
 * Renders HTML fragments for guideline pages on top of HtmlWriter. The overridden name methods
 * turn model elements into links to "<key>.html" or into italic text, and the package-private
 * builders produce headers, package paths, lists and constraint lines for the report sections.
 * Most bullet lines pass through wrapCapitalized, which wraps text in a span with a CSS class.
 * State is shared through the inherited image registry, a ConstraintDescriber bound to this
 * writer, and an optional OccurrenceIndex. Callers that use openList must pair it with closeList;
 * variantList and valueList do that pairing themselves.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.description.ConstraintDescriber;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.metamodel.AbstractRelationship;
import com.jalroria.mma.data.metamodel.MetaPackage;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.HtmlWriter;
import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.html2.PageKind;
import com.jalroria.mma.html2.PublishHelper;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;

/**
 * Class for creating HTML.
 */
public class GuidelineHtmlWriter extends HtmlWriter {

	/**
	 * CSS class names passed to the span, div and heading builders below.
	 */
	private static final String PATH = "path";

	private static final String TITLE = "title";

	private static final String BULLET = "bullet";

	private static final String CHECK = "check";

	private static final String VARIANT = "variant";

	private static final String UML_META_CLASS = "umlMetaClass";

	private static final String ALTERNATIVE = "alternative";

	// describes property values
	private final ConstraintDescriber linkWriter = new ConstraintDescriber(this);

	/**
	 * HTML non-breaking space entity, placed between images, names and kind labels so they stay on
	 * one line.
	 */
	private static final String NBSP = "&nbsp;";

	// able to count and link the occurrences of meta classes
	private final OccurrenceIndex occurrenceIndex;

	/**
	 * Constructor.
	 * 
	 * @param registry
	 *            for images
	 */
	public GuidelineHtmlWriter(final ImageRegistry registry, final OccurrenceIndex theIndex) {
		super(registry);
		// theIndex may be null; occurrenceLinks then produces nothing.
		occurrenceIndex = theIndex;
	}

	/**
	 * Action related to this writer - method is overridden to provide a simple link.
	 * 
	 * @param kind
	 *            to link to
	 */
	@Override
	public String quotedName(final MetaClass kind) {
		// A null kind renders as the plain word "unknown", not as a link.
		if (kind == null) {
			return "unknown";
		}

		String name = HtmlUtils.escapeText(kind.getName());

		// Abstract metaclasses get only their image and an italic name. Concrete ones link to the
		// page named by their model item key, so key K links to K.html.
		if (kind.isAbstract()) {
			return getItemImageTag(kind) + htmlBuilder.italic(name);
		} else {
			return anchor(HtmlUtil.modelItemKey(kind), getItemImageTag(kind) + name, name);
		}
	}

	/**
	 * Link to - simple link to anchor defined via registry.
	 * 
	 * @param registry
	 *            given
	 * @return link to the given one
	 */
	@Override
	public String quotedNameOrEmpty(final MarkKindRegistry registry) {
		// A null registry renders as "unknown", as in quotedName.
		if (registry == null) {
			return "unknown";
		}

		String name = HtmlUtils.escapeText(registry.getName());

		return anchor(HtmlUtil.kindKey(registry), name, name);
	}

	@Override
	public String enumerationName(final GroupItem group) {
		// Enumeration names are escaped and linked to the page derived from their data key.
		String name = HtmlUtils.escapeText(group.getName());

		return anchor(HtmlUtil.dataKey(group), name, name);
	}

	protected String anchor(final String basicName, final String image, final String text) {
		// Every page link shares the fixed "guideline_link" and "content" arguments, with ".html"
		// appended to the key.
		return htmlBuilder.anchorWithTitle("guideline_link", basicName + ".html", "content", image, text);
	}

	/**
	 * Found value, but cursive.
	 */
	@Override
	public String itemKindLabel(final ItemKind itemKind) {
		// The superclass label is kept and only wrapped in italics.
		return htmlBuilder.italic(super.itemKindLabel(itemKind));
	}

	@Override
	public String markKindLabel(final MarkKind kind) {
		return htmlBuilder.italic(super.markKindLabel(kind));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param property
	 *            See base type. <p/> Supply italic rendering.
	 * @return See base type.
	 */
	@Override
	public String kindLabel(final MetaProperty property) {
		// Same italic wrapping as itemKindLabel, applied to the property kind label.
		return htmlBuilder.italic(super.kindLabel(property));

	}

	private String wrapCapitalized(final String className, final String text) {
		// Text longer than one character gets its first character uppercased, so "at most 1 X"
		// becomes "At most 1 X". When the text starts with markup, as in constraintSummary's
		// "<b>", the first character is '<' and nothing changes.
		if (text.length() > 1) {
			return htmlBuilder.span(className, text.substring(0, 1).toUpperCase() + text.substring(1));
		}

		return htmlBuilder.span(className, text);
	}

	@Override
	public String elementLabel(final EModelElement element) {
		// The model label is escaped before it is put into the page.
		return HtmlUtils.escapeText(ModelLabels.getElementLabel(element));
	}

	@Override
	public String passThrough(final String text) {
		// Free text is escaped first and then set in italics.
		return htmlBuilder.italic(HtmlUtils.escapeText(text));
	}

	String titledName(final MarkKindRegistry registry) {
		return htmlBuilder.div(TITLE, HtmlUtils.escapeText(registry.getName()));
	}

	String variantLabel(final MetaClass classifier, final int theNumber) {
		// theNumber 2 gives a level-1 heading "Variant #2 " with the class alternative.
		return htmlBuilder.heading(1, ALTERNATIVE, "Variant #" + Integer.toString(theNumber) + " ");
	}

	String metaClassHeader(final MetaClass classifier) {
		// The heading combines image and name, the kind suffix and the occurrence link. The
		// package path is appended after it, and the whole is handed to headerBlock.
		String base = htmlBuilder.heading(1, null, prefixedName(classifier) + metaClassSuffix(classifier)
				+ occurrenceLinks(classifier));

		return headerBlock(base + classifierPath(classifier));
	}

	protected String prefixedName(final MetaClass classifier) {
		return getItemImageTag(classifier) + NBSP + HtmlUtils.escapeText(classifier.getName());
	}

	protected String metaClassSuffix(final MetaClass classifier) {
		String itemLabel = classifier.getItemKind().getLabel();

		// The "(kind)" suffix is dropped when the class name equals its item kind label, which
		// avoids showing the same word twice.
		if (classifier.getName().equals(itemLabel)) {
			return "";
		}

		return NBSP + htmlBuilder.span(UML_META_CLASS, "(" + classifier.getItemKind().getLabel() + ")");
	}

	String packageSection(final MetaPackage asPackage) {
		String base = HtmlUtils.escapeText(asPackage.getName());
		return headerBlock(htmlBuilder.heading(1, null, base) + packagePath(asPackage));
	}

	String enumerationSection(final GroupItem enumeration) {
		String name = HtmlUtils.escapeText(enumeration.getName());
		// The escaped name is used twice: as an anchor argument and inside the visible text
		// "Enumeration: name".
		return headerBlock(htmlBuilder.heading(1, null,
				htmlBuilder.anchor(null, null, null, name, "Enumeration:" + NBSP + name, "", null)));
	}

	String level2Block(final String text) {
		return htmlBuilder.heading(2, null, text);
	}

	String level3Block(final String text) {
		return htmlBuilder.heading(3, null, text);
	}

	/**
	 * Start next paragraph.
	 * 
	 * @param bullet
	 *            text of the paragraph
	 */
	String paragraph(final String bullet) {
		return htmlBuilder.div(null, bullet);
	}

	private String documentation(final String text) {
		// An empty description adds nothing. Otherwise a line break is followed by a "doc" div
		// holding the text split into paragraphs.
		if (text.isEmpty()) {
			return "";
		}
		return "<br>" + htmlBuilder.div("doc", HtmlUtils.toParagraphs(text));
	}

	String documentationOf(final NamedElement2 element) {
		// Metaclasses use their full description, while all other elements use the plain one.
		if (element instanceof MetaClass) {
			return documentation(((MetaClass) element).getFullDescription());
		} else {
			return documentation(element.getDescription());
		}
	}

	String openList() {
		return "<ul>";
	}

	String constraintItem(final AbstractRelationship relationship) {
		// The line reads as multiplicity, a space, the linked target, then any note, for example
		// "At least 1 X".
		return wrapCapitalized(CHECK, relationship.describeMultiplicity() + " " //
				+ quotedName(relationship.getTargetMetaclass()) //
				+ constraintNote(relationship));
	}

	/**
	 * Create a line for a constraint specified by specific recommendations.
	 * 
	 * @param relationship
	 *            specifying the constraint.
	 * @param nameElement
	 *            for slot-related link alternatives
	 * @param useDoc
	 *            elements are appropriately documented
	 * @return all assembled.
	 */
	String constraintEntry(final AbstractRelationship relationship, //
			final MetaClass nameElement, final boolean useDoc) {
		// Documentation is added only when useDoc is set; the name shown comes from nameElement,
		// not from the relationship target.
		String doc = useDoc ? documentationOf(nameElement) : "";

		return wrapCapitalized(CHECK, relationship.describeMultiplicity() + " " //
				+ quotedName(nameElement) //
				+ NBSP + "(" + nameElement.getItemKind().getLabel() + ")" //
				+ constraintNote(relationship) //
				+ doc);
	}

	private String constraintNote(final AbstractRelationship constraint) {
		String additionalNote = "";

		// Only ordered relationships whose mark value is PARENT or SIBLINGS get a note; every
		// other relationship gets an empty string.
		if (constraint instanceof OrderedRelationship) {
			if (ReservedKeyword.PARENT.equals(((OrderedRelationship) constraint).getMarkKindValue())) {
				additionalNote = " (at least the element holding this diagram) ";
			} else if (ReservedKeyword.SIBLINGS.equals(((OrderedRelationship) constraint).getMarkKindValue())) {
				additionalNote = " (at least all children to the element holding this diagram) ";
			}
		}

		return additionalNote;
	}

	String constraintKinds(final AbstractRelationship relationship, final String kindList) {
		String elements = "";

		// The singular is used when either bound is 1, so bounds 1..5 give "element" and 2..5 give
		// "elements".
		if (relationship.getUpperBound() == 1 || relationship.getLowerBound() == 1) {
			elements = " element";
		} else {
			elements = " elements";
		}

		return wrapCapitalized(CHECK, relationship.describeMultiplicity() + elements //
				+ constraintNote(relationship) + " of the following kinds:" //
				+ kindList);
	}

	/**
	 * Entry providing the result of a property value.
	 * 
	 * @param permission
	 *            holding the meaning
	 * @return according to the link defined
	 */
	String constraintSummary(final MetaProperty permission) {
		// The line is built as the bold escaped metaclass label, a colon, the value text from
		// linkWriter, a period, and then the optional documentation.
		return wrapCapitalized(CHECK, "<b>" + HtmlUtils.escapeText(permission.getMetaclass().getLabel()) //
				+ "</b>: " //
				+ linkWriter.describeValue(permission, null) + "." //
				+ documentation(permission.getDescription()));
	}

	String markCondition(final MarkKind markKind, final String kindList) {
		String propertyValue;

		// The target relation mark reads as "the <label>", and any other mark reads as "the value
		// of the <label> property".
		if (UmlMarkRegistry.targetRelation.equals(markKind)) {
			propertyValue = "the " + markKindLabel(markKind);
		} else {
			propertyValue = "the value of the " + markKindLabel(markKind) + " property";
		}

		return wrapCapitalized(CHECK, "Can be " + propertyValue + " of elements of the following kinds: " //
				+ kindList);
	}

	String markTypeCondition(final MarkKind markKind, final MetaClass metaClass) {
		String propertyValue;

		// Same wording rule as markCondition, but followed by a single classifier label instead of
		// a kind list.
		if (UmlMarkRegistry.targetRelation.equals(markKind)) {
			propertyValue = "the " + markKindLabel(markKind);
		} else {
			propertyValue = "the value of the " + markKindLabel(markKind) + " property";
		}

		return wrapCapitalized(CHECK, "Can be " + propertyValue + " of " + classifierLabel(metaClass));
	}

	String packageBullet(final MetaPackage probe) {
		// A package entry followed by its documentation, wrapped in a bullet span.
		return htmlBuilder.span(BULLET, packageEntry(probe) + documentationOf(probe));
	}

	String classifierWithDoc(final MetaClass classifier, final boolean useDoc) {
		return classifierLabel(classifier) + (useDoc ? documentationOf(classifier) : "");
	}

	String classifierLabel(final MetaClass classifier) {
		String itemLabel = classifier.getItemKind().getLabel();
		// The linked name is followed by its item kind label in parentheses, styled with the
		// umlMetaClass class.
		return quotedName(classifier) + NBSP + htmlBuilder.span(UML_META_CLASS, "(" + itemLabel + ")");
	}

	/**
	 * Show all combinations in use.
	 */
	String invalidCombinations(final String metaClass, final SortedSet alternatives) {
		// Documentation is always left out of the variant list here.
		return wrapCapitalized(CHECK, "Invalid combinations of " + metaClass + ":" + variantList(alternatives, false));
	}

	/**
	 * List the given values as bullets.
	 */
	String valueList(final List values) {
		// create a line builder
		LineBuilder builder = new LineBuilder();

		builder.appendStringLine(openList());
		Iterator iterator = values.iterator();

		while (iterator.hasNext()) {
			String name = (String) iterator.next();

			// Each value must be a String. An empty one is shown as an italic "Empty value"
			// placeholder so the bullet is not blank.
			if ("".equals(name)) {
				builder.appendStringLine(wrapCapitalized(BULLET, "<I>Empty value</I>"));
			} else {
				builder.appendStringLine(wrapCapitalized(BULLET, HtmlUtils.escapeText(name)));
			}
		}

		builder.appendStringLine(closeList());
		return builder.toString();
	}

	String closeList() {
		return "</ul>";
	}

	String diagramImage(final String theDiagramPath, final EModelElement diagram) {
		// diagram must be a GMF Diagram or the cast fails; the image is requested as GIF.
		String targetImage = PublishHelper.getImageTag((Diagram) diagram, theDiagramPath, "GIF");

		// The diagram's documentation mark value is converted to display text and split into
		// paragraphs.
		String doc = htmlBuilder.div(
				"documentation",
				HtmlUtils.toParagraphs(ModelElementAccess
						.toDisplayString(ModelElementAccess.getMarkValue(diagram, UmlMarkRegistry.documentationProperty))));

		return htmlBuilder.heading(3, null, elementLabel(diagram)) + targetImage + doc;
	}

	String classifierPath(final MetaClass classifier) {
		// The path is made of the explorer link, the chain of packages from the root, a separator
		// image and then the classifier label.
		String prefix = explorerLink(classifier.getRootModel());

		return htmlBuilder.div(PATH, prefix + NBSP + fullPackagePath(classifier.getParent())
				+ buildImageTag("space", imageProvider.separatorImage, "") + classifierLabel(classifier));
	}

	String packagePath(final MetaPackage probe) {
		String prefix = explorerLink(MetamodelUtils.getRegistry(probe));

		return htmlBuilder.div(PATH, prefix + NBSP + fullPackagePath(probe));
	}

	private String explorerLink(final MarkKindRegistry probe) {
		// The link points to the file name of the menu page, uses the "explorer" argument, and
		// shows the explorer image with a tooltip.
		String targetPage = PageKind.MENU.getFileName(null);
		return htmlBuilder.anchorWithTitle(null, targetPage, "explorer", buildImageTag(null, imageProvider.explorerImage,
				"Populate Explorer View"), "Explorer");
	}

	private String fullPackagePath(final MetaPackage probe) {
		// The recursion reaches the root first, so packages root, a and b render as root,
		// separator, a, separator, b. Each entry ends with its own "<br>".
		MetaPackage owner = probe.getParent();

		if (owner == null) {
			return packageEntry(probe);
		}

		return fullPackagePath(owner) //
				+ " " //
				+ buildImageTag("space", imageProvider.separatorImage, "") //
				+ packageEntry(probe);
	}

	String packageEntry(final MetaPackage probe) {
		return buildImageTag("space", imageProvider.packageImage, "Guideline Package") + anchor(HtmlUtil.kindKey(probe), //
				HtmlUtils.escapeText(probe.getName()), PublishHelper.getEscapedText(probe)) //
				+ "<br>";
	}

	/**
	 * Link to the page listing all occurrences of the classifier, if there are any.
	 */
	protected String occurrenceLinks(final MetaClass classifier) {
		String links = "";

		// The result is empty when there is no index, when the count is zero, or when no
		// occurrence page is known.
		if (occurrenceIndex != null) {
			int occurrences = occurrenceIndex.countOccurrences(classifier);

			if (occurrences > 0) {
				String targetPage = occurrenceIndex.getOccurrencePage(classifier);

				if (targetPage != null) {
					String descriptor = "Show all " + Integer.toString(occurrences) + " occurrences";
					// The link goes two directory levels up into "content". With 3 occurrences it
					// shows "3" together with "Show all 3 occurrences".
					String link = htmlBuilder.anchorWithTitle("instances", "../../content" + HtmlUtils.slash + targetPage,
							"content", Integer.toString(occurrences), descriptor);
					links = "&nbsp;" + link;
				}
			}
		}

		return links;
	}

	ImageRegistry context() {
		// Gives sections access to the image registry held by the superclass.
		return imageProvider;
	}

	/**
	 * List all combinations.
	 * 
	 * @param classifierQueue
	 *            classifiers to list
	 * @param useDoc
	 *            whether to add their documentation
	 * @return the list, empty if there are no classifiers
	 */
	String variantList(final SortedSet classifierQueue, final boolean useDoc) {
		LineBuilder builder = new LineBuilder();

		// An empty set produces an empty string rather than an empty list.
		if (!classifierQueue.isEmpty()) {

			builder.appendStringLine(openList());

			Iterator iterator = classifierQueue.iterator();

			while (iterator.hasNext()) {
				MetaClass submitted = (MetaClass) iterator.next();
				// Entries follow the set's sort order, each wrapped in a capitalized variant span.
				builder.appendStringLine(wrapCapitalized(VARIANT, classifierWithDoc(submitted, useDoc)));
			}

			builder.appendStringLine(closeList());
		}

		return builder.toString();
	}

	public String headerBlock(final String content) {
		LineBuilder builder = new LineBuilder();

		// The same content is written twice, into the "header" div and the "header-hidden" div.
		builder.appendStringLine("<div id=\"header\">" + content + "</div>");
		builder.appendStringLine("<div id=\"header-hidden\">" + content + "</div>");

		return builder.toString();
	}
}
