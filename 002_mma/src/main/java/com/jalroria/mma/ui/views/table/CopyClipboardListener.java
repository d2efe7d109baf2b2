/*
 * Menu-item handler that copies a fixed text to the system clipboard through the menu's display.
 * The text and the description passed along with it are fixed when the table context menu builds
 * the item.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.common.Dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;

class CopyClipboardListener extends SelectionAdapter {

   final TableContextMenuListener owner;
   private final Menu menu;
   private final String text;
   private final String description;

   CopyClipboardListener( TableContextMenuListener owner, Menu menu, String text,
         String description )
   {
      this.owner = owner;
      this.menu = menu;
      this.text = text;
      this.description = description;
   }


   public void widgetSelected( SelectionEvent x ) {
      Dialogs.copyToClipboard( menu.getDisplay(), text, description );
   }
}
