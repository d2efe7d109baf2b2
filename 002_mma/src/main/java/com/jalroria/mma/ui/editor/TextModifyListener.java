/*
 * On every text change, stores the value, refreshes validation state and marks the editor dirty so
 * focus loss or disposal commits it.
 */
package com.jalroria.mma.ui.editor;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public class TextModifyListener implements ModifyListener {

   final AbstractValueEditor owner;

   protected TextModifyListener(AbstractValueEditor ownerEditor) {
      this.owner = ownerEditor;
   }

   public void modifyText(ModifyEvent modifyEvent) {
      handleModify();
   }

   void handleModify() {
      owner.storeValue();

      owner.refreshState();

      owner.dirty = true;
   }
}
