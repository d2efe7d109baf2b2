package com.jalroria.mma.ui.attr;

import com.jalroria.mma.ui.views.context.ItemPanels;

import org.eclipse.swt.widgets.Composite;

/**
 * Shows the amount of values in the multi value field.
 */
class EntriesText extends TextRow {

	/**
	 * Creates a entry counter text widget.
	 * @param parent The multi value field
	 * @param parentComposite Parent widget
	 * @param size The number of values in the multi value field
	 */
	EntriesText(MultiValueEditor parent, Composite parentComposite, int size) {
		// Shows, for example, "Entries: 3" for three values. It is italic to set it apart from the
		// value rows.
		super(parent, parentComposite, "Entries: " + Integer.toString(size));
		this.parent = parent;
		textField.setFont(ItemPanels.ITALIC_FONT);
	}

	final MultiValueEditor parent;
}
