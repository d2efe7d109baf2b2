package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * A SelectionListener that handles table row deletion.
 */
class DeleteItemListener implements SelectionListener {

	final InstanceTableDialog dialog;

	DeleteItemListener(InstanceTableDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Called when some element has been selected.
	 * @param e the SelectionEvent describing the selection.
	 */
	public void widgetSelected(SelectionEvent e) {
		// Each row after the selected one moves down one key, then the last key is dropped,
		// keeping keys 0..size-1. Example: {0:a, 1:b, 2:c} with key 1 deleted becomes {0:a, 1:c}.
		if (dialog.selection instanceof StructuredSelection) {
			final Integer selectedKey = (Integer) ((StructuredSelection) dialog.selection).getFirstElement();
			for (int i = selectedKey; i < dialog.rows.size() - 1; i++) {
				dialog.rows.put(i, dialog.rows.get(i + 1));
			}
			dialog.rows.remove(dialog.rows.size() - 1);
			dialog.tableViewer.refresh();
			// When the deleted row was the last one, the new last row is selected. Otherwise the
			// row that moved into its place is.
			if (selectedKey == dialog.rows.size())
				dialog.tableViewer.setSelection(new StructuredSelection(selectedKey - 1));
			else
				dialog.tableViewer.setSelection(new StructuredSelection(selectedKey));
		}
		dialog.updateButtons();
	}

	/**
	 * Sent when default selection occurs in the control.
	 *
	 * @param e an event containing information about the default selection
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
