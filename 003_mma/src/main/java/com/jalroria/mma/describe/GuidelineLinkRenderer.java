/*
 * Builds the HTML fragments of guideline pages for a metamodel. These include links to
 * metaclasses, packages and enumerations, page headers with a location path and an explorer link,
 * capitalised check paragraphs for constraints and marks, bullet lists, and documentation blocks.
 * Label methods inherited from HtmlRenderBase are overridden so names come out italic or as links
 * made by guidelineLink, which points a page key plus ".html" into the "content" frame. Two path
 * styles exist: buildPath gives plain names from the root down, joined by character references,
 * while fullPath and qualifiedPath give linked package labels separated by bullet icons. An
 * optional occurrence provider adds a count link to metaclass headers.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.business.description.ConstraintDescriber;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.RelationEnd;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.HtmlPublishHelper;
import com.jalroria.mma.html.HtmlRenderBase;
import com.jalroria.mma.html.IndexFileKind;
import com.jalroria.mma.ui.common.IconCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;

/**
 * Generates guideline links to elements.
 */
public class GuidelineLinkRenderer extends HtmlRenderBase {
   /**
    * Marker names passed as the first argument to the htmlHelper builders to label the generated
    * paragraphs, divs and spans.
    */
   private static final String tagPath = "path";
   private static final String tagTitle = "title";
   private static final String tagBullet = "bullet";
   private static final String tagCheck = "check";
   private static final String tagVariant = "variant";
   private static final String tagUmlMetaClass = "umlMetaClass";
   private static final String tagAlternative = "alternative";
   /**
    * Field initialisers run before the constructor body, so this describer is given the renderer
    * while occurrenceCounter is still unset.
    */
   private final ConstraintDescriber ruleTextBuilder = new ConstraintDescriber(this);
   private static final String nbsp = "&nbsp;";

   /**
    * Creates a link renderer.
    * 
    * @param context
    *           icon source handed to the base renderer.
    * @param occurrenceCounter
    *           supplies the number of occurrences of metaclasses and the url of the occurrence page; may be null.
    */
   public GuidelineLinkRenderer(IconCache context, OccurrenceProvider occurrenceCounter) {
      super(context);
      this.occurrenceCounter = occurrenceCounter;
   }

   /**
    * May be null; occurrencesLink then produces no count link.
    */
   private final OccurrenceProvider occurrenceCounter;

   @Override
   public String getClassifierName(Metaclass type) {
      // A null metaclass yields the literal "unknown" with no link.
      if (type == null) {
         return "unknown";
      }
      String name = HtmlUtils.escapeText(type.getName());
      // Private metaclasses get an italic name and no page link.
      if (type.isPrivate()) {
         return spacerFor(type) + htmlHelper.makeItalic(name);
      }
      return guidelineLink(HtmlPages.metaclassKey(type), spacerFor(type) + name, pathOf(type));
   }

   private String pathOf(ModelNode node) {
      // Starts the upward recursion with an empty list, so the result holds just the element's own
      // ancestry.
      return buildPath(node, new ArrayList());
   }

   /**
    * Builds the path from the root down to the given element, one indented line per level.
    */
   public String buildPath(ModelNode element, List parents) {
      // The given list is modified: each level inserts itself at the front while climbing, so at
      // the root the list is in root-first order.
      ModelNode parent = element.getParent();
      if (parent == null) {
         String path = "";
         String separator = "";
         String indentation = "";
         // Example: for metaclass C in package P under root M, the list grows [C], [P, C], [M, P,
         // C]. The result is "M", then "&#13;" plus three &nbsp; and "P", then "&#13;" plus six
         // &nbsp; and "C".
         parents.add(0, element);
         for (Iterator iter = parents.iterator(); iter.hasNext();) {
            String name = "";
            ModelNode item = (ModelNode) iter.next();
            // Metaclasses are named after their public metaclass, or themselves if they have none;
            // items that are neither metaclass nor package get no name here.
            if (item instanceof Metaclass) {
               Metaclass mc = ((Metaclass) item).getPublicMetaclassOrSelf();
               name = mc.getName();
            } else if (item instanceof MetaPackage) {
               MetaPackage mp = ((MetaPackage) item);
               name = mp.getName();
            }

            // Null or empty names become "<nameless>", which the escaping on the next line turns
            // into entities.
            if (name == null || name.length() == 0) {
               name = "<nameless>";
            }
            name = HtmlUtils.escapeText(name);

            // The separator is empty only for the first entry, so the path has no leading break;
            // the indentation grows by three non-breaking spaces per level.
            path += separator + indentation + name;
            indentation += "&nbsp;&nbsp;&nbsp;";
            separator = "&#13;";
         }
         return path;
      }

      parents.add(0, element);
      return buildPath(parent, parents);
   }

   @Override
   public String getNamedName(MetaModel model) {
      if (model == null) {
         return "unknown";
      }
      String name = HtmlUtils.escapeText(model.getName());
      // The model name is both the visible text and the third argument of the link.
      return guidelineLink(HtmlPages.nodeId(model), name, name);
   }

   @Override
   public String enumerationLabel(MemberGroup dataElement) {
      String name = HtmlUtils.escapeText(dataElement.getName());
      return guidelineLink(HtmlPages.dataElementId(dataElement), name, name);
   }

   /**
    * Callers pass a page key without extension; ".html" is appended here and the link opens in the
    * "content" frame.
    */
   protected String guidelineLink(String url, String spacer, String text) {
      return htmlHelper.makeLink("guideline_link", url + ".html", "content", spacer, text);
   }

   @Override
   public String itemKindLabel(ItemKind itemKind) {
      return htmlHelper.makeItalic(super.itemKindLabel(itemKind));
   }

   @Override
   public String markKindLabel(MarkKind markKind) {
      return htmlHelper.makeItalic(super.markKindLabel(markKind));
   }

   @Override
   public String labelOf(PropertyDefinition property) {
      return htmlHelper.makeItalic(super.labelOf(property));
   }

   private String wrapInTag(String tag, String text) {
      // Only the first character is uppercased, and only when the text is longer than one
      // character. Text of length zero or one is wrapped unchanged, so empty input does not fail;
      // "exactly one" becomes "Exactly one".
      if (text.length() > 1) {
         return htmlHelper.makeParagraph(tag, text.substring(0, 1).toUpperCase() + text.substring(1));
      } else {
         return htmlHelper.makeParagraph(tag, text);
      }
   }

   @Override
   public String getElementLabel(EModelElement element) {
      return HtmlUtils.escapeText(ModelElementHelper.getDisplayName(element));
   }

   @Override
   public String plainText(String text) {
      return htmlHelper.makeItalic(HtmlUtils.escapeText(text));
   }

   String packageTitle(MetaModel model) {
      return htmlHelper.makeDiv(tagTitle, HtmlUtils.escapeText(model.getName()));
   }

   String variantLink(Metaclass type, int nr) {
      // Produces a level-1 heading such as "Variant #3 " for nr 3.
      return htmlHelper.makeHeading(1, tagAlternative, "Variant #" + Integer.toString(nr) + " ");
   }

   String elementHeader(Metaclass type) {
      // The header heading joins spacer and name, the optional item-kind suffix and the occurrence
      // link, followed by the path div with the explorer link. headerBlock then emits all of it
      // twice.
      return headerBlock(htmlHelper.makeHeading(1, null, kindPrefix(type) + metaClassSuffix(type) + occurrencesLink(type))
            + pathWithOptionalExplorer(type, true));
   }

   protected String kindPrefix(Metaclass type) {
      return spacerFor(type) + nbsp + HtmlUtils.escapeText(type.getName());
   }

   protected String metaClassSuffix(Metaclass type) {
      String itemKindLabel = type.getItemKind().getLabel();
      // The suffix is left out when the name already equals the item kind label, avoiding output
      // like "Class (Class)".
      if (type.getName().equals(itemKindLabel)) {
         return "";
      }
      return nbsp + htmlHelper.makeSpan(tagUmlMetaClass, "(" + type.getItemKind().getLabel() + ")");
   }

   String packageNameLink(MetaPackage pkg) {
      String name = HtmlUtils.escapeText(pkg.getName());
      return headerBlock(htmlHelper.makeHeading(1, null, name) + pathWithOptionalExplorer(pkg, true));
   }

   String enumerationBlock(MemberGroup dataElement) {
      String name = HtmlUtils.escapeText(dataElement.getName());
      // The heading text reads "Enumeration:" then a non-breaking space and the escaped name.
      return headerBlock(htmlHelper.makeHeading(1, null, htmlHelper.makeFullLink(null, null, null, name, "Enumeration:" + nbsp + name, "", null)));
   }

   String level2Item(String text) {
      return htmlHelper.makeHeading(2, null, text);
   }

   String level3Item(String text) {
      return htmlHelper.makeHeading(3, null, text);
   }

   String plainItem(String text) {
      return htmlHelper.makeDiv(null, text);
   }

   private String documentationBlock(String documentation) {
      // Empty documentation still yields a "doc" div holding a single space, so the block is
      // always present; a null string would throw at isEmpty.
      if (documentation.isEmpty()) {
         return HtmlPages.LINE_SEPARATOR + (htmlHelper.makeDiv("doc", " "));
      }
      return HtmlPages.LINE_SEPARATOR + (htmlHelper.makeDiv("doc", HtmlUtils.toParagraphs(documentation)));
   }

   /**
    * Metaclasses are documented by their full description, other elements by their type name.
    */
   public String documentationOf(ModelNode item) {
      // Only metaclasses show their full description; every other node shows its type name as
      // documentation.
      if (item instanceof Metaclass) {
         Metaclass type = (Metaclass) item;
         return documentationBlock(type.getFullDescription());
      } else {
         return documentationBlock(item.getTypeName());
      }
   }

   public boolean isEnabled() {
      return true;
   }

   String openList() {
      return "<ul>";
   }

   String constraintLabel(RelationEnd relationEnd) {
      // Reads as multiplicity, linked name of the relation end's child and any qualifier,
      // capitalised by wrapInTag.
      return wrapInTag(tagCheck, relationEnd.describeMultiplicity() + " " + getClassifierName(relationEnd.getChild()) + constraintQualifier(relationEnd));
   }

   String constraintWithElement(RelationEnd relationEnd, Metaclass type, boolean withDocs) {
      // With withDocs set, the documentation block is placed inside the same check paragraph.
      String documentation = withDocs ? documentationOf(type) : "";
      return wrapInTag(tagCheck, relationEnd.describeMultiplicity() + " " + getClassifierName(type) + nbsp + "(" + type.getItemKind().getLabel() + ")"
            + constraintQualifier(relationEnd) + documentation);
   }

   private String constraintQualifier(RelationEnd relationEnd) {
      // Only an ItemLink in PARENT or SIBLINGS state adds a qualifier; every other relation end
      // adds nothing.
      if (relationEnd instanceof ItemLink) {
         if (Keyword.PARENT.equals(((ItemLink) relationEnd).getState())) {
            return " (at least the element holding this diagram) ";
         } else if (Keyword.SIBLINGS.equals(((ItemLink) relationEnd).getState())) {
            return " (at least all children to the element holding this diagram) ";
         }
      }
      return "";
   }

   String constraintKinds(RelationEnd relationEnd, String elements) {
      String element = "";
      // The plural is used only when neither bound is 1. For example, bounds 0 and 5 give "
      // elements", while 1..5 or 0..1 give " element".
      if (relationEnd.getUpperBound() != 1 && relationEnd.getLowerBound() != 1) {
         element = " elements";
      } else {
         element = " element";
      }
      return wrapInTag(tagCheck, relationEnd.describeMultiplicity() + element + constraintQualifier(relationEnd) + " of the following kinds:" + elements);
   }

   String relationDescription(PropertyDefinition property) {
      // Puts the mark kind label in bold, then the value wording from the describer called with a
      // null second argument, a period and a documentation block of the property's type name.
      return wrapInTag(tagCheck, "<b>" + HtmlUtils.escapeText(property.getMarkKind().getLabel()) + "</b>: " + ruleTextBuilder.describeValue(property, null)
            + "." + documentationBlock(property.getTypeName()));
   }

   String markValuesDescription(MarkKind key, String commonTypes) {
      String relationDescription;
      // For the target relation the phrase is "the <label>"; any other mark kind reads "the value
      // of the <label> property". The label is italic via markKindLabel.
      if (UmlMarkRegistry.targetRelation.equals(key)) {
         relationDescription = "the " + markKindLabel(key);
      } else {
         relationDescription = "the value of the " + markKindLabel(key) + " property";
      }
      return wrapInTag(tagCheck, "Can be " + relationDescription + " of elements of the following kinds: " + commonTypes);
   }

   String markElementDescription(MarkKind key, Metaclass type) {
      String relationDescription;
      // Uses the same wording choice as markValuesDescription, but for one metaclass shown with
      // its item kind.
      if (UmlMarkRegistry.targetRelation.equals(key)) {
         relationDescription = "the " + markKindLabel(key);
      } else {
         relationDescription = "the value of the " + markKindLabel(key) + " property";
      }
      return wrapInTag(tagCheck, "Can be " + relationDescription + " of " + elementWithMetaClass(type));
   }

   String packageBullet(MetaPackage item) {
      return htmlHelper.makeParagraph(tagBullet, packageGuidelineHeader(item) + documentationOf(item));
   }

   String elementWithDocs(Metaclass type, boolean withDocs) {
      // The flag controls only whether a documentation block follows the linked name and kind.
      return elementWithMetaClass(type) + (withDocs ? documentationOf(type) : "");
   }

   String elementWithMetaClass(Metaclass type) {
      String itemKindLabel = type.getItemKind().getLabel();
      return getClassifierName(type) + nbsp + htmlHelper.makeSpan(tagUmlMetaClass, "(" + itemKindLabel + ")");
   }

   String elementNameLink(Metaclass type) {
      String name = HtmlUtils.escapeText(type.getName());
      // Same text as getClassifierName but never a link, for places where the element is already
      // the page subject.
      if (type.isPrivate()) {
         return spacerFor(type) + htmlHelper.makeItalic(name);
      }
      return spacerFor(type) + name;
   }

   String packageGuidelineLabel(MetaPackage item) {
      return coloredCell("space", context.guidelinePackageIcon, "Guideline Package") + HtmlUtils.escapeText(item.getName());
   }

   String invalidCombinations(String listName, SortedSet elements) {
      // Lists the metaclasses without documentation.
      return wrapInTag(tagCheck, "Invalid combinations of " + listName + ":" + elementList(elements, false));
   }

   /**
    * The list must hold Strings: each element is read through a String iterator. Empty strings are
    * shown as an italic "Empty value" bullet, others are escaped.
    */
   String listItems(List items) {
      HtmlBuffer ib = new HtmlBuffer();
      ib.appendStringLine(openList());
      Iterator<String> iter = items.iterator();
      while (iter.hasNext()) {
         String name = iter.next();
         if ("".equals(name)) {
            ib.appendStringLine(wrapInTag(tagBullet, "<I>Empty value</I>"));
         } else {
            ib.appendStringLine(wrapInTag(tagBullet, HtmlUtils.escapeText(name)));
         }
      }
      ib.appendStringLine(closeList());
      return ib.toString();
   }

   String closeList() {
      return "</ul>";
   }

   String diagramBlock(String dPath, EModelElement diagramOrPackage) {
      // The element is cast to Diagram, so it must be a diagram; its GIF image tag is followed by
      // its documentation mark rendered as paragraphs.
      String imageTag = HtmlPublishHelper.getImageTag((Diagram) diagramOrPackage, dPath, "GIF");
      String documentation = HtmlUtils.toParagraphs(ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue(diagramOrPackage,
            UmlMarkRegistry.documentationProperty)));
      String div = htmlHelper.makeDiv("documentation", documentation);
      return htmlHelper.makeHeading(3, null, getElementLabel(diagramOrPackage)) + imageTag + div;
   }

   public String pathWithOptionalExplorer(ModelNode item, boolean newLine) {
      String prefix = "";
      // With newLine set, the explorer link is placed before the path.
      if (newLine) {
         MetaModel model2Browse = ModelUtils.toOwnerModel(item);
         prefix = explorerLink(model2Browse) + nbsp;
      }
      // A model shows only the prefix, packages and metaclasses show the linked path of their
      // parent, and any other node type returns null.
      if (item instanceof MetaModel) {
         return htmlHelper.makeDiv(tagPath, prefix);
      } else if (item instanceof MetaPackage) {
         return htmlHelper.makeDiv(tagPath, prefix + fullPath(item.getParent()));
      } else if (item instanceof Metaclass) {
         ModelNode parent = item.getParent();
         return htmlHelper.makeDiv(tagPath, prefix + fullPath(parent));
      }
      return null;
   }

   private String explorerLink(MetaModel model2Browse) {
      String url = IndexFileKind.MENU.fileName(null);
      // Opens the menu index file in the "explorer" frame.
      return htmlHelper.makeLink(null, url, "explorer", coloredCell(null, context.navigatorIcon, "Populate Explorer View"), "Explorer");
   }

   private String packagePathLink(MetaPackage size) {
      // Shows the qualified path of the owning package, a bullet icon and the package's own label;
      // it needs a non-null owning package because qualifiedPath dereferences it.
      return htmlHelper.makeDiv(tagPath, qualifiedPath(size.getMetaPackage()) + coloredCell("space", context.bulletIcon, "") + packageGuidelineLabel(size));
   }

   private String fullPath(ModelNode parent) {
      // The recursion reaches the root first, so labels read root first. A level that is not a
      // package adds no label but still adds a bullet. Example: for root model R containing
      // package A containing package B, R gives "", A gives a bullet then A's label, and B appends
      // a bullet then B's label, so the path starts with a bullet.
      ModelNode item = parent.getParent();
      String prefix = "";
      if (parent instanceof MetaPackage) {
         MetaPackage pkg = (MetaPackage) parent;
         prefix = packageLabel(pkg);
      }
      if (item == null) {
         return prefix;
      }
      return fullPath(item) + " " + coloredCell("space", context.bulletIcon, "") + prefix;
   }

   public String qualifiedPath(MetaPackage pkg) {
      // Climbs only through owning packages and stops at a package without one, which is printed
      // without a leading bullet.
      MetaPackage pack = pkg.getMetaPackage();
      if (pack == null) {
         return packageLabel(pkg);
      } else {
         return qualifiedPath(pack) + " " + coloredCell("space", context.bulletIcon, "") + packageLabel(pkg);
      }
   }

   protected String packageLabel(MetaPackage pkg) {
      // The note text of the package is the third argument of the link, and a line separator
      // follows each label.
      return guidelineLink(HtmlPages.nodeId(pkg), HtmlUtils.escapeText(pkg.getName()), HtmlPublishHelper.getNoteText(pkg)) + HtmlPages.LINE_SEPARATOR;
   }

   private String packageGuidelineHeader(MetaPackage item) {
      return coloredCell("space", context.guidelinePackageIcon, "Guideline Package") + packageLabel(item);
   }

   protected String occurrencesLink(Metaclass type) {
      String link = "";
      // A link appears only when a provider is present, the count is positive and a URL is
      // returned; otherwise the result is empty. For 5 occurrences the link text is "5" with "Show
      // all 5 occurrences" as the last argument, and the URL is prefixed with the relative indexes
      // path.
      if (occurrenceCounter != null) {
         int occurrences = occurrenceCounter.occurrenceCount(type);
         if (occurrences > 0) {
            final String url = occurrenceCounter.occurrenceUrl(type);
            if (url != null) {
               final String title = "Show all " + Integer.toString(occurrences) + " occurrences";
               link = nbsp + htmlHelper.makeLink("instances", HtmlPages.INDEXES_RELATIVE_PATH + url, "content", Integer.toString(occurrences),
                     title);
            }
         }
      }
      return link;
   }

   IconCache uiCommon() {
      return context;
   }

   String elementList(SortedSet elements, boolean withModelName) {
      HtmlBuffer ib = new HtmlBuffer();
      // An empty set yields an empty string rather than an empty list; every element must be a
      // Metaclass because of the cast below.
      if (!elements.isEmpty()) {
         ib.appendStringLine(openList());
         for (Iterator iter = elements.iterator(); iter.hasNext();) {
            Metaclass type = (Metaclass) iter.next();
            ib.appendStringLine(wrapInTag(tagVariant, elementWithDocs(type, withModelName)));
         }
         ib.appendStringLine(closeList());
      }
      return ib.toString();
   }

   /**
    * Wraps the content into a visible and a hidden header div.
    */
   public String headerBlock(String content) {
      HtmlBuffer ib = new HtmlBuffer();
      // The same content is written twice, into divs with ids "header" and "header-hidden".
      ib.appendStringLine("<div id=\"header\">" + content + "</div>");
      ib.appendStringLine("<div id=\"header-hidden\">" + content + "</div>");
      return ib.toString();
   }

}
