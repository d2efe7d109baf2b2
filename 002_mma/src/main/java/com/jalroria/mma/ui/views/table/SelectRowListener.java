/*
 * Column-header handler for an item table. A click sorts by that column, tells the view which
 * property or special mark the column shows, then refreshes the view around the first element of
 * the model.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.SpecialMarkKind;
import com.jalroria.mma.data.definition.PropertyDefinition;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectRowListener extends SelectionAdapter {

   private final int index;
   final ItemTablePanel owner;


   public SelectRowListener( ItemTablePanel owner, int index )
   {
      super();
      this.owner = owner;
      this.index = index;
   }


   public void widgetSelected( SelectionEvent event ) {
      owner.sorter.sortByColumn( index );
      // Column keys that name no property definition in the model are looked up as special mark
      // kinds instead.
      PropertyDefinition targetAttribute = owner.model.findMark( owner.columnKeys[index] );
      if ( targetAttribute == null ) {
         owner.viewPart.selectMarkValue( SpecialMarkKind.findByName( owner.columnKeys[index] ) );
      } else {
         owner.viewPart.selectMark( targetAttribute );
      }
      // With no elements, the refresh gets null as its focus element.
      if ( owner.model.getElements().isEmpty() ) {
         owner.viewPart.refreshViewer( owner.tableViewer, null );
      } else {
         owner.viewPart.refreshViewer( owner.tableViewer, (EModelElement)owner.model
               .getElements().iterator().next() );
      }
   }


}
