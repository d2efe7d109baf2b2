/*
 * Toggles the view's pinned flag, shows it as the check mark of view.transitiveAction and rebuilds
 * the content. The filter actions also pass pinned to createMatrix.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class ShowContextAction extends Action {
    final MatrixView view;

    public ShowContextAction(MatrixView matrixview) {
        super("Show Context", Icons.parentIcon.getImageDescriptor());
        view = matrixview;
        setToolTipText("Show context in source and target labels");
    }

    @Override
    public void run() {
        view.pinned = !view.pinned;
        view.transitiveAction.setChecked(view.pinned);
        view.rebuildContent();
    }
}
