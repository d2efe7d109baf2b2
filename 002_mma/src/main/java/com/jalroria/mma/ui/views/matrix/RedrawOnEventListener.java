/*
 * On each event it repaints the matrix composite at once and then moves the scroller's origin to x
 * 0, y 1000.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RedrawOnEventListener implements Listener {

	final MatrixPanel owner;
	private final ScrolledComposite scroller;

	RedrawOnEventListener(MatrixPanel view, ScrolledComposite theScroller) {
		owner = view;
		scroller = theScroller;
	}

	public void handleEvent(Event event) {
		owner.matrixComposite.redraw();
		// update() processes the pending paint right away, so the repaint finishes before the
		// origin moves.
		owner.matrixComposite.update();
		scroller.setOrigin(0, 1000);
	}

}
