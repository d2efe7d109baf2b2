/*
 * Menu-item handler that deletes one model element. It removes the element from the model in a
 * single operation named after the element, drops it from the table panel's element source, then
 * rebuilds the panel.
 */
package com.jalroria.mma.ui.views.table;

import java.util.Collections;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteElementListener extends SelectionAdapter {

   final TableContextMenuListener owner;
   private final EModelElement element;

   DeleteElementListener( TableContextMenuListener owner, EModelElement element )
   {
      this.owner = owner;
      this.element = element;
   }


   public void widgetSelected( SelectionEvent x ) {
      ModelElementAccess.deleteElements( Collections.singleton( element ), "Delete "
            + ModelElementHelper.describeElement( element ) );
      // Removing the element from the source first means the reset that follows rebuilds the rows
      // without it.
      owner.owner.elementSource.removeElement( element );
      owner.owner.reset( owner.owner.currentElement, owner.owner.elementSource );
   }
}
