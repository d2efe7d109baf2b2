/*
 * Opens the text of a clicked tooltip link with the platform's default program; default selection
 * does nothing, and the owner is only stored.
 */
package com.jalroria.mma.ui.views.context;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.program.Program;

class LinkOpenListener implements SelectionListener {

	final ElementToolTipSupport owner;

	LinkOpenListener(ElementToolTipSupport owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Program.launch(e.text);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
