/*
 * Removes the selected row by shifting later rows one key down and dropping the highest key. It
 * then refreshes the viewer, selects the row now at the same position, or the previous one when
 * the last row was removed, and updates the owner's buttons.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class OuterRemoveRowListener implements SelectionListener {
	final TableEditDialog owner;
	
	OuterRemoveRowListener(TableEditDialog owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		if (owner.selection instanceof StructuredSelection) {
			Integer index = (Integer) ((StructuredSelection) owner.selection).getFirstElement();
			// move all items below up
			for (int i = index; i < owner.rows.size() - 1; i++) {
				owner.rows.put(i, owner.rows.get(i+1));
			}
			// and remove the last item
			owner.rows.remove(owner.rows.size() - 1);
			owner.tableViewer.refresh();
			// select next item
			if (index == owner.rows.size()) {
				owner.tableViewer.setSelection(
					new StructuredSelection(index-1));
			} else {
				owner.tableViewer.setSelection(
					new StructuredSelection(index));
			}
		}
		owner.updateButtons();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// not needed
	}  
}
