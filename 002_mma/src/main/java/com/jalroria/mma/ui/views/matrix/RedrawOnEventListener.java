package com.jalroria.mma.ui.views.matrix;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RedrawOnEventListener implements Listener {

	final ConnectionMatrixView owner;
	private final ScrolledComposite scroller;

	RedrawOnEventListener(ConnectionMatrixView view, ScrolledComposite theScroller) {
		owner = view;
		scroller = theScroller;
	}

	/**
	 * update() paints the rows at once, before the scroller moves to vertical offset 1000.
	 */
	public void handleEvent(Event event) {
		owner.rowsComposite.redraw();
		owner.rowsComposite.update();
		scroller.setOrigin(0, 1000);
	}

}
