/*
 * When the document edit button gains focus, a fresh EditorFocusListener for the owner tells the
 * context's listeners; losing focus does nothing.
 */
package com.jalroria.mma.ui.attr;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class DocumentFocusListener implements FocusListener {
	
	final DocumentEditor owner;

	DocumentFocusListener(final DocumentEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public void focusLost(FocusEvent e) {
		// nothing
	}

	@Override
	public void focusGained(FocusEvent e) {
		EditorFocusListener adapter = new EditorFocusListener(owner, owner.context.getListeners());
		adapter.notifyFocusGained();
	}
	
}
