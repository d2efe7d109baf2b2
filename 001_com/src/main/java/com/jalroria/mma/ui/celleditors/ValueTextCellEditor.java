/*
 * Text cell editor that shows null as an empty string and any other value through the model's
 * display-string conversion.
 */
package com.jalroria.mma.ui.celleditors;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Table;

class ValueTextCellEditor extends TextCellEditor {
	public ValueTextCellEditor(Table table) {
		super(table);
	}
	
	@Override
	protected void doSetValue(Object value) {
		if (value == null) {
			super.doSetValue("");
		} else {
			super.doSetValue(ModelElementAccess.toDisplayString(value));
		}
	}
}
