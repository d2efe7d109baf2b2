/*
 * Traversal sink that records every element a reference walk visits, in the direction chosen at
 * construction; because it is a set, an element reached twice counts once, so the set size is one
 * coordinate of a point.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.data.modelaccess.traversal.AbstractReferenceSource;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ElementCollector extends AbstractReferenceSource {
   private final Set elements = new HashSet();
   final ScatterData owner;

   protected ElementCollector(ScatterData owner, boolean forward) {
      super(forward);
      this.owner = owner;
   }

   @Override
   public void markVisited(EModelElement e) {
      this.elements.add(e);
   }

   Set getElements() {
      return this.elements;
   }
}
