/*
 * Renders guidance HTML in which every link it produces carries a short registry id in place of a
 * real address. idFor and objectForId keep a static two-way map between ids and objects, shared by
 * all instances. BrowserLinkListener and GuidanceView.navigateTo map a clicked href back to its
 * object through this map. The overridden label methods wrap names in anchors, icons, italics or
 * bold text and escape the names, while headerBlock inserts its text unescaped.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.describe.GuidelineLinkRenderer;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.ui.common.IconCache;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;

class GuidanceLinkFormatter extends GuidelineLinkRenderer {

   /**
    * Both maps are static and are only added to in this class, so an id handed out once stays
    * resolvable for as long as the class is loaded.
    */
   final private static Map idToObject = new HashMap();
   final private static Map objectToId = new HashMap();
   private static int nextId = 0;

   GuidanceLinkFormatter(IconCache iconCache) {
      super(iconCache, null);
   }

   @Override
   protected String guidelineLink(String href, String target, String label) {
      // The anchor text is target and the href is the registry id of href, so a click reports that
      // id rather than the original address.
      String id = idFor(href);
      return "<A class=\"guideline_link\" href=" + id + ">" + HtmlUtils.escapeText(target) + "</A>";
   }

   @Override
   public String getClassifierName(Metaclass item) {
      if (item == null) {
         return "unknown";
      }
      String name;
      // getName may throw ModelException; the bare name is used instead so that a label is still
      // produced.
      try {
         name = item.getName();
      }
      catch (ModelException e) {
         name = item.getBareName();
      }
      // Plain ITEM kinds get only a link; other kinds are prefixed with an icon whose alt text is
      // the kind label, or with nothing when the icon URL is null.
      if (ItemKind.ITEM.equals(item.getItemKind())) {
         return linkFor(name, item);
      } else {        
         String kindLabel = item.getItemKind().getLabel();   
         String path = context.iconUrlFor(item);
         String image=imageLabel(path, kindLabel);
         return image + linkFor(name, item);
      }                
      }

   @Override
   public String getNamedName(MetaModel container) {
      if (container == null) {
         return "unknown";
      }
      return linkFor(container.getName(), container);
   }

   @Override
   protected String packageLabel(MetaPackage container) {
      return linkFor(container.getName(), container);
   }

   private String linkFor(String name, ModelNode node) {
      String id = idFor(node);
      return "<A class=\"guideline_link\" href=" + id + ">" + HtmlUtils.escapeText(name) + "</A>";
   }

   @Override
   public String getElementLabel(EModelElement element) {
      // Elements with no activation kind get no link: UNHANDLED_ITEM yields the plain word
      // unidentifiable, and others get the kind icon and the escaped display name in bold italics.
      // Elements with a kind get their classifier link before the name.
      if (ActivationManager.getInstance().getKind(element) == null) {
         if (ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(element))) {
            return "unidentifiable";
         }
         return "unidentified " + imageLabel(context.elementIconUrl(element), ModelElementAccess.getItemKind(element).getLabel()) + "<b><i>" +
                        HtmlUtils.escapeText(ModelElementHelper.getDisplayName(element)) + "</i></b>";
      }
      return getClassifierName(ActivationManager.getInstance().getKind(element)) + " " + "<b><i>" +
             HtmlUtils.escapeText(ModelElementHelper.getDisplayName(element)) + "</i></b>";
   }

   @Override
   public String enumerationLabel(MemberGroup enumeration) {
      return linkFor(enumeration.getName(), enumeration);
   }

   @Override
   public String itemKindLabel(ItemKind kind) {
      // Kind and mark labels from the base class are shown in italics without further escaping.
      return "<I>" + super.itemKindLabel(kind) + "</I>";
   }

   @Override
   public String markKindLabel(MarkKind markKind) {
      return "<I>" + super.markKindLabel(markKind) + "</I>";
   }

   @Override
   public String labelOf(PropertyDefinition property) {
      return linkFor(property.getMarkKind().getLabel(), property);
   }

   @Override
   public String plainText(String text) {
      return "<I>" + HtmlUtils.escapeText(text) + "</I>";
   }

   String imageLabel(String path, String kind) {
      // A null icon path gives neither an image nor the trailing non-breaking space.
      if (path == null) {
         return "";
      }
      return "<IMG " + "src=\"" + path + "\" " + "alt=\"" + kind + "\">&nbsp;";
   }

   String escapeText(String text) {
      return HtmlUtils.escapeText(text);
   }
   
   static String idFor(Object dataObject) {
      // Objects that are equal by equals share one id. ModelNode ids come from
      // HtmlPages.modelObjectKey, and other objects get sequential numbers starting at 1. For
      // example, the first two such objects get the ids 1 and 2.
      String id = (String) objectToId.get(dataObject);
      if (id == null) {
         if (dataObject instanceof ModelNode) {
            ModelNode node = (ModelNode) dataObject;
            id = HtmlPages.modelKey(node);
         } else {
            nextId++;
            id = Integer.toString(nextId);
            idToObject.put(id, dataObject);
            objectToId.put(dataObject, id);
         }
         idToObject.put(id, dataObject);
         objectToId.put(dataObject, id);
      }
      return id;
   }

   static Object objectForId(String id) {
      return idToObject.get(id);
   }

   @Override
   public String joinNames(Collection elements, String delimiter) {
      // Fewer than two or more than twenty names are joined inline with delimiter, and two to
      // twenty become a bulleted list. For example, three metaclasses give a ul with three li
      // items, while a single one gives just its link. Both paths sort by name and cast every
      // element to Metaclass.
      if (elements.size() < 2 || elements.size() > 20) {
         StringBuilder s = new StringBuilder();
         String sep = "";
         for (Iterator iterator = ModelUtils.sortedByName(elements).iterator(); iterator.hasNext();) {
            Metaclass markedObject = (Metaclass) iterator.next();
            s.append(sep + getClassifierName(markedObject));
            sep = delimiter;
         }
         return s.toString();

      } else {
         StringBuilder s = new StringBuilder();
         s.append("<ul>");
         for (Iterator iterator = ModelUtils.sortedByName(elements).iterator(); iterator.hasNext();) {
            Metaclass markedObject = (Metaclass) iterator.next();
            s.append("<li>" + getClassifierName(markedObject) + "</li>");
         }
         s.append("</ul>");
         return s.toString();
      }
      }

   @Override
   public String headerBlock(String text) {
      return "<h1 class=\"header\">" + text + "</h1>";
   }

   @Override
   public boolean isEnabled() {
      return false;
   }
}
