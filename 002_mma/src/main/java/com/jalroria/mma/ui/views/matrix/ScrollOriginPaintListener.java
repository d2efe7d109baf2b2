/*
 * Paint listener that sets the scroller's origin once, on the first paint, and then unregisters
 * itself from the canvas.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;

class ScrollOriginPaintListener implements PaintListener {

	final MatrixPanel owner;
	private final ScrolledComposite scroller;
	private final Composite canvas;

	ScrollOriginPaintListener(MatrixPanel view, ScrolledComposite theScroller, Composite theCanvas) {
		owner = view;
		scroller = theScroller;
		canvas = theCanvas;
	}

	public void paintControl(PaintEvent e) {
		// A disposed scroller leaves the listener attached, so it checks again on the next paint.
		if (!scroller.isDisposed()) {
			scroller.setOrigin(0, 1000);
			if (!canvas.isDisposed()) {
				// Removing itself here limits the origin reset to a single paint.
				canvas.removePaintListener(this);
			}
		}
	}

}
