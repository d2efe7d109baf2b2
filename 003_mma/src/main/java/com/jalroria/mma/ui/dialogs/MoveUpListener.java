/*
 * Moves the selected row one position up by swapping its entry in the owner's row map with the
 * previous key, then refreshes the viewer and keeps the moved row selected.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveUpListener implements SelectionListener {
	final TableEditDialog owner;
	
	MoveUpListener(TableEditDialog owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		if (owner.selection instanceof StructuredSelection) {
			int index = ((Integer) ((StructuredSelection) owner.selection).getFirstElement()).intValue();
			// Row 0 has no predecessor, so nothing happens. For index 2, rows 1 and 2 swap and the
			// selection follows the row to 1.
			if (index > 0) {
				Object o = owner.rows.get(index);
				owner.rows.put(index, owner.rows.get(index-1));
				owner.rows.put(index-1, o);
				owner.tableViewer.refresh();
				owner.tableViewer.setSelection(new StructuredSelection(index-1));
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// not needed
	}
}
