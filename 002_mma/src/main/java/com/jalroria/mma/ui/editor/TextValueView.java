/*
 * Shows a list value as a single-line, read-only text field that spans two grid columns of the
 * value area and takes its width hint from the editor. Focus events go to an EditorEventListener
 * built with the editor's focus targets. getControl and setVisible both act on that one field.
 */
package com.jalroria.mma.ui.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Written from its callers (ListValueEditor): a list value shown as read-only text over both columns of the value
 * area.
 */
class TextValueView extends ValueView {

   /**
    * Protected so that subclasses can restyle it; MultiValueView sets an italic font on it.
    */
   protected final Text textField;

   TextValueView(ListValueEditor editor, Composite valueArea, String value) {
      textField = new Text(valueArea, SWT.SINGLE);
      textField.setEditable(false);
      EditorEventListener focuser = new EditorEventListener(editor, editor.context.getFocusTargets());
      textField.addFocusListener(focuser);
      GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      layoutData.widthHint = editor.textWidthHint;
      layoutData.horizontalSpan = 2;
      textField.setLayoutData(layoutData);
      textField.setText(value);
   }

   @Override
   Control getControl() {
      return textField;
   }

   @Override
   void setVisible(boolean visible) {
      textField.setVisible(visible);
   }
}
