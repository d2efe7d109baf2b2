/*
 * Builds scatter data for a collection of model elements, placing each at the number of elements
 * reached by outgoing references against the number reached by incoming references, up to the
 * given depth. Construction does all the work. Each element gets two traversals, one per
 * direction, and the sizes of the two collected sets become the point's coordinates.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.traversal.ReferenceExpander;
import com.jalroria.mma.ui.views.context.ElementFilter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class RelatedElementsData extends ScatterData {
   private final ElementFilter viewSettings;
   Collection elements;
   private int level = 0;

   RelatedElementsData(Collection elts, int levels, ElementFilter viewSettings) {
      super("Related elements", "Outgoing", "Incoming");
      this.elements = elts;
      this.level = levels;
      this.viewSettings = viewSettings;
      this.collectRelations();
   }

   private void collectRelations() {
      ModelElementAccess.setBypassTransactions(true);
      Iterator it = this.elements.iterator();

      while(it.hasNext()) {
         EModelElement e = (EModelElement)it.next();

         // An element whose traversal throws is skipped, so it adds no point and no statistics
         // value, while the rest are still plotted.
         try {
            ElementCollector outgoing = new ElementCollector(this, true);
            ReferenceExpander expander = new ReferenceExpander(outgoing, this.viewSettings);
            expander.collectReachable(e, this.level);
            Set outgoingElements = outgoing.getElements();
            ElementCollector incoming = new ElementCollector(this, false);
            // A fresh collector and expander for the incoming pass keep its set separate from the
            // outgoing one.
            expander = new ReferenceExpander(incoming, this.viewSettings);
            expander.collectReachable(e, this.level);
            Set incomingElements = incoming.getElements();
            this.addPoint(e, outgoingElements.size(), incomingElements.size());
         } catch (Exception ex) {
            // elements that fail to be traversed are left out
         }
      }

      ModelElementAccess.setBypassTransactions(false);
   }

   @Override
   public String labelOf(Object elt) {
      return elt instanceof EModelElement?ModelElementHelper.getDisplayName((EModelElement)elt):"";
   }
}
