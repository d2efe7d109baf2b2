/*
 * Intercepts navigation in the guidance browser and turns followed links into guidance pages.
 * changing handles about:blank and two about:MM prefixes itself. For any other location it
 * extracts a target, pushes the previous value of last onto the view's history for BackAction, and
 * shows the page for the target. It notifies the view's listeners when the target id maps to a
 * ModelNode. The last field holds the most recent location, title or target.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.metamodel.UnknownItemKind;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.html.AbstractLinkListener;

import java.util.Iterator;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.TitleEvent;

class BrowserLinkListener extends AbstractLinkListener {
   final GuidanceView guidanceView;
   private String last = "";

   BrowserLinkListener(GuidanceView guidanceView) {
      this.guidanceView = guidanceView;
   }

   public void changed(LocationEvent event) {
      ;
   }

   public void changing(LocationEvent event) {
      if ("about:blank".equals(event.location)) {
         return;
      }
      if (event.location.startsWith("about:MMUnknown")) {
         guidanceView.setGuidanceText(guidanceView.textBuilder.metaClassPage(UnknownItemKind.defaultItem()));
      } else if (event.location.startsWith("about:MMConstraint_")) {
         // For example, about:MMConstraint_12 yields id 12, looked up in the GuidanceLinkFormatter
         // registry; if that is a MetaModel, the page of its first metaclass of kind CONSTRAINT is
         // shown, otherwise nothing changes.
         String id = event.location.substring("about:MMConstraint_".length());
         Object dataObject = GuidanceLinkFormatter.objectForId(id);
         if (dataObject instanceof MetaModel) {
            MetaModel group = (MetaModel) dataObject;
            Iterator it = group.getAllMetaclasses().iterator();
            while (it.hasNext()) {
               Metaclass item = (Metaclass) it.next();
               if (UmlItemKinds.CONSTRAINT.equals(item.getItemKind())) {
                  guidanceView.setGuidanceText(guidanceView.textBuilder.metaClassPage(item));
                  break;
               }
            }
         }
      } else {
         String target = extractLinkTarget(event.location);
         // A location without a link target is only remembered in last, so a later followed link
         // pushes it as the page to go back to.
         if (target == null) {
            if (!event.location.equals(last)) {
               last = event.location;
            }
            return;
         }
         // The old value of last has to be pushed before it is overwritten with the new target, or
         // Back would lose it.
         guidanceView.history.push(last);
         last = target;          
         guidanceView.enableBackState();
         String page = guidanceView.textBuilder.pageForKey(target);
         // An empty page string leaves the current page in place.
         if (!page.equals("")) {
            guidanceView.setGuidanceText(page);
         }
         Object metaObject = GuidanceLinkFormatter.objectForId(target);
         if (metaObject instanceof ModelNode) {
            ModelNode targetObject = (ModelNode) metaObject;
            guidanceView.notifyListeners(targetObject);
         }
      }
      }

   public void changed(TitleEvent event) {
      if (!event.title.equals(last)) {
         last = event.title;
      }
   }
}
