/*
 * Closes the popup on any mouse move over the parent shell and clears lastElement so the same
 * element can pop up again.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class PopupMouseCloser implements MouseMoveListener {

	final ItemPathPopup popup;
	
	PopupMouseCloser (ItemPathPopup popup) {
		this.popup = popup;
	}
	
	public void mouseMove(MouseEvent e) {
		popup.close();
		ItemPathPopup.lastElement = null;
	}
}
