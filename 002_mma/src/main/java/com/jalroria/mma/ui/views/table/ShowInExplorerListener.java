/*
 * Menu-item handler that selects a given model element in the modelling tool's explorer view
 * through the registry's UI access. The element is fixed when the context menu builds the item.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowInExplorerListener extends SelectionAdapter {

   final TableContextMenuListener owner;
   private final EModelElement element;

   ShowInExplorerListener( TableContextMenuListener owner, EModelElement element )
   {
      this.owner = owner;
      this.element = element;
   }


   public void widgetSelected( SelectionEvent x ) {
      ToolAccessRegistry.getUIAccess().selectItemInExplorer( element, true );
   }
}
