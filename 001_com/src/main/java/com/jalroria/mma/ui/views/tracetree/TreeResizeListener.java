/*
 * Control listener that redraws the given tree whenever it is resized, so that cell contents are
 * repainted at the new size; moves are ignored.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Tree;

class TreeResizeListener implements ControlListener {
    final TraceTreePresenter owner;
    private final Tree tree;

    TreeResizeListener(final TraceTreePresenter owner, final Tree tree) {
        this.owner = owner;
        this.tree = tree;
    }

    public void controlMoved(final ControlEvent e) {
    }

    public void controlResized(final ControlEvent e) {
        tree.redraw();
    }
}
