/*
 * Closes the owning dialog with OK on a default selection, but only after its status has been
 * recomputed and found OK.
 */
package com.jalroria.mma.ui.dialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DefaultAcceptListener extends SelectionAdapter {
	final ElementDialogHost owner;
	DefaultAcceptListener(ElementDialogHost owner) {
		this.owner = owner;
	}
	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
		// Recompute first so the check below sees the current selection, not a stale status.
		owner.updateStatus();
		if (owner.status.isOK()) {
			// Close with OK when the current status is valid
			owner.closeWithCode(Window.OK);
		}
	}
}
