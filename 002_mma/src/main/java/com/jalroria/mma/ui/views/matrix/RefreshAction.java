/*
 * Toolbar action that asks the view to rebuild its displayed content.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class RefreshAction extends Action {
    final MatrixView view;

    public RefreshAction(MatrixView matrixview) {
        super("Refresh", Icons.refreshIcon.getImageDescriptor());
        view = matrixview;
        setToolTipText("Refresh the view without recalculating the content");
    }

    @Override
    public void run() {
        view.rebuildContent();
    }
}
