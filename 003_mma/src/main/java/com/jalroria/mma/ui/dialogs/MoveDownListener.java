/*
 * Moves the selected row one position down by swapping its entry in the owner's row map with the
 * next key, then refreshes the viewer and keeps the moved row selected.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveDownListener implements SelectionListener {
	final TableEditDialog owner;
	
	MoveDownListener(TableEditDialog owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		if (owner.selection instanceof StructuredSelection) {
			int index = ((Integer) ((StructuredSelection) owner.selection).getFirstElement()).intValue();
			// The last row, index size-1, has no successor, so nothing happens; the first selected
			// element must be an Integer row number.
			if (index < owner.rows.size() - 1) {
				Object o = owner.rows.get(index);
				owner.rows.put(index, owner.rows.get(index+1));
				owner.rows.put(index+1, o);
				owner.tableViewer.refresh();
				owner.tableViewer.setSelection(new StructuredSelection(index+1));
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// not needed
	}
}
