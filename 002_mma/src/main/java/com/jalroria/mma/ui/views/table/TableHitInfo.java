/*
 * Pair of a model element and a path string, returned by the table cell lookup.
 */
package com.jalroria.mma.ui.views.table;

import org.eclipse.emf.ecore.EModelElement;

class TableHitInfo {

   final EModelElement element;
   final String path;

   TableHitInfo( EModelElement element, String path )
   {
      this.element = element;
      this.path = path;
   }
}
