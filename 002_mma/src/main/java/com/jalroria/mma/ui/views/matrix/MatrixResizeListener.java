/*
 * One-shot listener: the first resize of the parent builds the view content, then the listener
 * removes itself, so later resizes do not rebuild here.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class MatrixResizeListener implements ControlListener {
    final MatrixView view;

    MatrixResizeListener(MatrixView matrixview) {
        view = matrixview;
    }

    public void controlResized(ControlEvent controlevent) {
        view.buildContent();
        view.parent.removeControlListener(this);
    }

    public void controlMoved(ControlEvent e) {
        // do nothing
    }
}
