package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.ui.common.CommonUi;

import org.eclipse.swt.widgets.Composite;

/**
 * Shows the number of entries in the list.
 * 
 */
class EntriesField extends LabelField {

	/**
	 * Default constructor.
	 * 
	 * @param f Associated attribute field.
	 * @param parent Parent composite.
	 * @param entries Number of entries.
	 */
	EntriesField(AttributeField f, Composite parent, int entries) {
		// The text is fixed when the field is built, for example 3 gives "Entries: 3".
		super(f, parent, "Entries: " + Integer.toString(entries));
		label.setFont(CommonUi.LABEL_FONT);
	}
}
