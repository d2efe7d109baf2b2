/*
 * Handles the Add button of the table dialog. It builds a new row with one value per column and
 * inserts it into the owner's index-keyed row map, either just after the selected row or at the
 * end. It then refreshes the viewer, selects the new row and lets the owner recompute its buttons.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class AddRowListener implements SelectionListener {
	final TableEditDialog owner;
	
	AddRowListener(TableEditDialog owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		// insert a new row
		Object[] objects = new Object[owner.columnNames.size()];
		for (int i = 1; i <= objects.length; i++) {
			String strDefault = (String) owner.defaults.get(owner.columnNames.get(i-1));
			if (strDefault != null && ((List) owner.columnOptions.get(owner.columnNames.get(i-1))).contains(strDefault)) {
				objects[i-1] = strDefault;
			} else {
				objects[i-1] = ((List) owner.columnOptions.get(
					owner.columnNames.get(i-1))).get(0);
			}
		}
		if (owner.selection instanceof StructuredSelection) {
			int row;
			if (((StructuredSelection) owner.selection).isEmpty()) {
				row = 0;
			} else {
				row = ((Integer) ((StructuredSelection) owner.selection).getFirstElement()).intValue() + 1;
			}
			// Shifts rows from the insertion point up by one key, starting at the end so no row is
			// overwritten before it is copied; e.g. with rows 0..2 and row 1 selected, row is 2,
			// key 2 moves to 3, and the new row goes to key 2.
			for (int i = owner.rows.size(); i > row; i--) {
				owner.rows.put(i, owner.rows.get(i-1));
			}
			owner.rows.put(row, objects);
			owner.tableViewer.refresh();
			owner.tableViewer.setSelection(
				new StructuredSelection(row));
		} else {
			owner.rows.put(owner.rows.size(), objects);
			owner.tableViewer.refresh();
			owner.tableViewer.setSelection(
				new StructuredSelection(owner.rows.size() - 1));
		}
		owner.updateButtons();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// not needed
	}
}
