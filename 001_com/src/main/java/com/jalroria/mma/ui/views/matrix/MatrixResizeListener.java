/*
 * Defers building the matrix until the parent composite first gets a size, then removes itself so
 * content is built only once per registration.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class MatrixResizeListener implements ControlListener {

    final MatrixView view;

    MatrixResizeListener(MatrixView view) {
	this.view = view;
    }

    public void controlMoved(ControlEvent e) {
	/*
	 * intentionally left empty
	 */
    }

    public void controlResized(ControlEvent e) {
	view.createContent();
	view.parent.removeControlListener(this);
    }
}
