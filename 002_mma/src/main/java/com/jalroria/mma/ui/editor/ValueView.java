package com.jalroria.mma.ui.editor;

import org.eclipse.swt.widgets.Control;

/**
 * Written from its callers (ListValueEditor): the view of a list value inside the editor's value area, chosen by
 * the value's shape (TextValueView, MultiValueView, ElementValueView).
 */
abstract class ValueView {

   /** The control that stands for the value. */
   abstract Control getControl();

   /** Shows or hides the view's controls. */
   abstract void setVisible(boolean visible);
}
