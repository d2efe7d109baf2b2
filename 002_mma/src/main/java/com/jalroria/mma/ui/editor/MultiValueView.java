package com.jalroria.mma.ui.editor;

import com.jalroria.mma.ui.views.context.ItemPanels;

import org.eclipse.swt.widgets.Composite;

/**
 * Written from its callers (ListValueEditor): a list of several values shown as its number of entries, in italics,
 * for example "Entries: 3".
 */
class MultiValueView extends TextValueView {

   MultiValueView(ListValueEditor editor, Composite valueArea, int size) {
      super(editor, valueArea, "Entries: " + size);
      textField.setFont(ItemPanels.ITALIC_FONT);
   }
}
