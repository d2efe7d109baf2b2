/*
 * Feeds a JFace structured viewer by turning a Collection input into an array of rows; it keeps no
 * state, so input changes and disposal do nothing.
 */
package com.jalroria.mma.ui.views.table;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class CollectionContentProvider implements IStructuredContentProvider {

   public void inputChanged( Viewer viewer, Object oldInput, Object newInput ) {}

   public void dispose() {}


   public Object[] getElements( Object input ) {
      if ( input instanceof Collection ) {
         return ( (Collection)input ).toArray();
      } else {
         // Null or any input that is not a Collection gives no rows instead of an error.
         return new Object[0];
      }
   }
}
