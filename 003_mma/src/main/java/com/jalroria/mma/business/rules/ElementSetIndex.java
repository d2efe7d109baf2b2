/*
 * Counts the distinct elements filed under each relation end key; the set drops duplicates.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.data.definition.RelationEnd;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ElementSetIndex {
   private Map elementsByKey = new HashMap();

   void addElement(RelationEnd key, EModelElement element) {
      Set elements = (Set)this.elementsByKey.get(key);
      if(elements == null) {
         elements = new HashSet();
         this.elementsByKey.put(key, elements);
      }

      elements.add(element);
   }

   int countElements(RelationEnd key) {
      Set elements = (Set)this.elementsByKey.get(key);
      // A key that was never added counts as 0.
      return elements == null?0:elements.size();
   }
}
