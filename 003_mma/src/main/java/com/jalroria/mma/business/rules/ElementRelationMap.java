/*
 * Records, for each element, the set of elements related to it; addRelated creates the set on
 * first use.
 */
package com.jalroria.mma.business.rules;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class ElementRelationMap {
   private final Map relatedByElement = new HashMap();

   public void addRelated(EModelElement element, EModelElement related) {
      Set relatedElements = (Set)this.relatedByElement.get(element);
      if(relatedElements == null) {
         relatedElements = new HashSet();
      }

      relatedElements.add(related);
      this.relatedByElement.put(element, relatedElements);
   }

   /**
    * An element with nothing recorded gets a new empty set that is not stored, so adding to it
    * registers nothing.
    */
   public Set getRelated(EModelElement element) {
      Set relatedElements = (Set)this.relatedByElement.get(element);
      if(relatedElements == null) {
         relatedElements = new HashSet();
      }

      return relatedElements;
   }
}
