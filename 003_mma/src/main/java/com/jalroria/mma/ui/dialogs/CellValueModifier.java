/*
 * Bridges the combo-box cell editors and the owner's row map: values travel as indexes into the
 * column's option list and are read from or written to the row's Object[] at the column's position
 * in columnNames.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.List;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

class CellValueModifier implements ICellModifier {
	final TableEditDialog owner;
	
	CellValueModifier(TableEditDialog owner) {
		this.owner = owner;
	}

	public boolean canModify(Object element, String property) {
		// not the index column
		return !"INDEX".equals(property);
	}

	/**
	 * Returns the position of the cell's display string in the column's options, which the combo
	 * editor uses as its selection; this is -1 when the string is not among them, and 0 when the
	 * row is not an array.
	 */
	public Object getValue(Object element, String property) {		
		List possibleValues = (List) owner.columnOptions.get(property);		
		Object cellValue = owner.rows.get(element);		
		if (cellValue instanceof Object[])  {			
			int fieldIndex = owner.columnNames.indexOf(property);			
			String value = ModelElementAccess
					.toDisplayString(((Object[]) cellValue)[fieldIndex]);
			return possibleValues.indexOf(value);
		}
		return Integer.valueOf(0);
	}

	public void modify(Object element, String property, Object value) {			
		if (element instanceof TableItem) {
			Integer key = (Integer) ((TableItem) element).getData();
			if (value instanceof Integer) {
				int valindex = ((Integer) value).intValue();
				// A negative index means no option was chosen, so the row is left unchanged; the
				// refresh and the button update below still run.
				if (valindex >= 0) {
					String newValue = (String) ((List) owner.columnOptions
							.get(property)).get(valindex);
					Object rec = owner.rows.get(key);
					int column = owner.columnNames.indexOf(property);
					if (rec instanceof Object[]) {
						((Object[]) rec)[column] = newValue;
					}
				}
			}
		}		
		owner.tableViewer.refresh();
		owner.updateButtons();
	}
}
