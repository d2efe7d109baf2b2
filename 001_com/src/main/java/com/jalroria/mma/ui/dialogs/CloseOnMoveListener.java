package com.jalroria.mma.ui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

// Listener to close the popup on mouse move.
class CloseOnMoveListener implements MouseMoveListener {
	final ItemPathPopup popup;
	CloseOnMoveListener(ItemPathPopup popup) {
		this.popup = popup;
	}
	
	public void mouseMove(MouseEvent event) {
		popup.close();
		// Clears the shared static element together with closing, so no closed popup stays
		// recorded as current.
		ItemPathPopup.lastElement = null;
	}
}
