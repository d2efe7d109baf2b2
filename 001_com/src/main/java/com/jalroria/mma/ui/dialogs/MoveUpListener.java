package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * A SelectionListener that handles the 'Move Up'  button selection.
 */
class MoveUpListener implements SelectionListener {

	final InstanceTableDialog dialog;

	MoveUpListener(InstanceTableDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Called when the 'Move Up' button has been selected.
	 * @param e the SelectionEvent describing the selection.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (dialog.selection instanceof StructuredSelection) {
			final int selectedKey = ((Integer) ((StructuredSelection) dialog.selection).getFirstElement()).intValue();
			// The top row (key 0) cannot move up.
			if (selectedKey > 0) {
				// The values under keys k and k-1 swap, so keys stay contiguous. The selection
				// follows the moved row: selecting 2 swaps rows 1 and 2 and selects 1.
				final Object element = dialog.rows.get(selectedKey);
				dialog.rows.put(selectedKey, dialog.rows.get(selectedKey - 1));
				dialog.rows.put(selectedKey - 1, element);
				dialog.tableViewer.refresh();
				dialog.tableViewer.setSelection(new StructuredSelection(selectedKey - 1));
			}
		}
	}

	/**
	 * Sent when default selection occurs in the control.
	 *
	 * @param e an event containing information about the default selection
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
