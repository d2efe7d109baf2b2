package com.jalroria.mma.ui.editor;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.dialogs.TableEditDialog;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Written from its callers (ListValueEditor's "..." button): edits the list value in the table dialog, which only
 * shows it while the editor is not editable. A changed list is shown, stored, committed and announced.
 */
class ButtonSelectionListener extends SelectionAdapter {

   final ListValueEditor editor;

   ButtonSelectionListener(ListValueEditor editor) {
      this.editor = editor;
   }

   @Override
   public void widgetSelected(SelectionEvent e) {
      List old = editor.values;
      EModelElement element = ModelElementHelper.resolveMarkedElement(null, editor.owner.getMarkKind(), editor.context.getReference());
      TableEditDialog dialog = new TableEditDialog(editor.container.getShell(), editor.context.getBusinessModel(),
            editor.getItem(), editor.context.getReference(), element, editor.values, editor.editable);
      dialog.open();
      List value = dialog.getResult();
      if (dialog.getReturnCode() == Window.OK && value != null && !value.equals(old)) {
         editor.setValueInternal(value);
         editor.storeValue();
         editor.refreshState();
         editor.commitValue();
         editor.fireChanged();
      }
   }
}
