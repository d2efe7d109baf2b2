/*
 * Toolbar action that flips the view's expanded flag, mirrors it in the transitive toggle's
 * checked state and then refreshes the selection, so the refresh sees the new flag.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.jface.action.Action;

import com.jalroria.mma.ui.common.ImageRegistry;

final class ShowContextAction extends Action {
    final MatrixView view;

    public ShowContextAction(MatrixView matrixview) {
        super();
        view = matrixview;
        setImageDescriptor(ImageRegistry.getInstance().showContextIcon.getImageDescriptor());
        setToolTipText("Show context");
    }

    @Override
    public void run() {
        view.expanded = !view.expanded;
        view.transitiveToggle.setChecked(view.expanded);
        view.refreshSelection();
    }
}
