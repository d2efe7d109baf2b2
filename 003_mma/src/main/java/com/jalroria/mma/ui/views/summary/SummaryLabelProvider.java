/*
 * Renders summary-view labels as HTML, wrapping metamodel names, member groups, property
 * definitions and metaclasses in guideline_link anchors whose href is an id from idFor. idFor
 * keeps two static maps shared by every instance, so an object keeps the same id and the page
 * builder can turn a clicked id back into the object through objectForId. Model elements and model
 * nodes take their ids from HtmlPages, while anything else gets a sequential number. Item kind
 * labels, mark kind labels and plain text are set in italics, and header pairs pass through
 * unchanged.
 */
package com.jalroria.mma.ui.views.summary;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.report.ItemHtmlRenderer;
import com.jalroria.mma.report.PublishOptions;
import com.jalroria.mma.report.ReportContext;
import com.jalroria.mma.ui.common.IconCache;
import com.jalroria.mma.util.HtmlUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;

/**
 * HTML label provider for the summary view. Links refer to ids that are
 * registered in a static lookup table.
 */
public class SummaryLabelProvider extends ItemHtmlRenderer {

  /**
   * Reverse lookup from id to registered object, read by objectForId; it is static, so all
   * instances share it, and nothing here removes entries.
   */
  private static final Map objectsById = new HashMap();

  /**
   * Forward lookup that lets idFor hand out the same id again for an object it has already seen;
   * keys are matched by the object's equals and hashCode.
   */
  private static final Map idsByObject = new HashMap();

  /**
   * Counter used only for objects that are neither model elements nor model nodes.
   */
  private static int nextId = 0;

  public SummaryLabelProvider(ReportContext context, IconCache iconCache, PublishOptions publishOptions) {
    super(context, iconCache, publishOptions);
  }

  @Override
  protected String itemLinkPath(EModelElement element) {
    // Returns the registry id instead of a path, registering the element on first use.
    return idFor(element);
  }

  @Override
  protected String contentTarget() {
    return "";
  }

  protected String linkTo(String destination, String caption, String labelProviderHint) {
    // The destination string itself is registered; a String is neither a model element nor a node,
    // so it receives a numeric id, and later calls with an equal string reuse that id.
    String reference = idFor(destination);
    return "<A class=\"guideline_link\" href="+reference+">" + HtmlUtils.escapeText(caption) + "</A>";
  }

  @Override
  public String getNamedName(MetaModel model) {
    // A null model yields the plain word "unknown" without a link, so null is never registered.
    if (model == null) return "unknown";
    return linkFor(model.getName(), model);
  }

  private String linkFor(String label, ModelNode node) {
    // Registering the node here is what lets a later click on this href be resolved back to it via
    // objectForId.
    String href = idFor(node);
    return "<A class=\"guideline_link\" href="+href+">" + HtmlUtils.escapeText(label) + "</A>";
  }

  @Override
  public String getElementLabel(EModelElement element) {
    
    // When the ActivationManager finds no metaclass, the label is "unidentified" plus the item
    // kind icon and the bold italic display name; otherwise the linked classifier name comes
    // first.
    if(null == ActivationManager.getInstance().getKind(element)) {
      return
        "unidentified "+
        icon(context.elementIconUrl(element), 
            ModelElementAccess.getItemKind(element).getLabel()) +
        "<b><i>" + HtmlUtils.escapeText(ModelElementHelper.getDisplayName(element)) + "</i></b>";
    }
    return
        getClassifierName(ActivationManager.getInstance().getKind(element))+
      " " +
      "<b><i>" + HtmlUtils.escapeText(ModelElementHelper.getDisplayName(element)) + "</i></b>"
      ;
  }

  @Override
  public String enumerationLabel(MemberGroup group) {
    return linkFor(group.getName(), group);
  }

  @Override
  public String itemKindLabel(ItemKind itemKind) {
    // The same italic wrapping is applied to mark kinds and, after escaping, to plain text.
    return "<I>"+ super.itemKindLabel(itemKind) + "</I>";
  }

  @Override
  public String markKindLabel(MarkKind markKind) {
    return "<I>"+ super.markKindLabel(markKind) + "</I>";
  }

  @Override
  public String labelOf(PropertyDefinition definition) {
    // The link caption is the mark kind's label, but the link target is the definition itself.
    return linkFor(definition.getMarkKind().getLabel(), definition);
  }

  @Override
  public String plainText(String label) {
    return "<I>" + HtmlUtils.escapeText(label) + "</I>";
  }

  String icon(String iconUrl, String iconLabel) {
    // A null URL produces no IMG tag at all; a real icon is followed by a non-breaking space that
    // separates it from the label.
    if (iconUrl == null) return "";
    return "<IMG src=\"" + iconUrl + "\" alt=\"" + iconLabel + "\">&nbsp;";
  }

  String escape(String text) {
    return HtmlUtils.escapeText(text);
  }

  /**
   * Returns the id used to link to the object and registers the object
   * so it can be found again by {@link #objectForId(String)}.
   */
  static String idFor(Object object) {
    // A cached id always wins, so an element keeps the first id it was given even if HtmlPages
    // would now compute a different one.
    String id = (String) idsByObject.get(object);
    if (id == null) {
      if (object instanceof EModelElement) {
        // The EModelElement test comes first, so an object that is both a model element and a
        // model node takes its id from elementId.
        id = HtmlPages.elementId((EModelElement) object);
      }
      else if (object instanceof ModelNode) {
        id = HtmlPages.modelKey((ModelNode) object);
      }
      else {
        // Pre-increment: the first generic object gets "1", the second "2", and so on.
        ++nextId;
        id = Integer.toString(nextId);
        objectsById.put(id, object);
        idsByObject.put(object, id);
      }
      // Both maps are written for every new id, so objectForId and later idFor calls agree; if two
      // distinct objects yield an equal id, objectsById keeps only the later one.
      objectsById.put(id, object);
      idsByObject.put(object, id);
    }
    return id;
  }

  public static Object objectForId(String id) {
    // Returns null for any id that idFor has not handed out.
    return objectsById.get(id);
  }

  @Override
  public String joinNames(Collection items, String separator) {
    // Fewer than two items are rendered inline, and an empty collection gives an empty string; two
    // or more become an HTML list with one linked classifier name per li, where the separator is
    // not used.
    if (items.size() < 2) {
      StringBuilder result = new StringBuilder();
      String sep = "";
      // Each item must be a Metaclass or the cast fails during iteration; sortedByName orders the
      // items by name.
      for (Metaclass memberChar : (List<Metaclass>) ModelUtils.sortedByName(items)) {
        result.append(sep + getClassifierName(memberChar));
        sep = separator;
      }
      return result.toString();
    }
    StringBuilder result = new StringBuilder("<ul>");
    for (Metaclass memberChar : (List<Metaclass>) ModelUtils.sortedByName(items)) {
      result.append("<li>" + getClassifierName(memberChar) + "</li>");
    }
    return result.toString() + "</ul>";
  }

  @Override
  public String getClassifierName(Metaclass classifier) {
    if (classifier == null) return "unknown";
    String name;
    try {
      // getName may throw ModelException; the bare name is then used so the link still renders.
      name = classifier.getName();
    }
    catch (ModelException ex) {
      name = classifier.getBareName();
    }
    return linkFor(name, classifier);
  }

  @Override
  public String renderHeaderPair(String string) {
    // The header text is returned unchanged, with no heading markup added.
    return string;
  }

}
