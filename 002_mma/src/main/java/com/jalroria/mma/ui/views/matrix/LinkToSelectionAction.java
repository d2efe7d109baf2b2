/*
 * Toggle that flips the view's selectionTracking flag and shows the new state as the check mark of
 * view.selectionAction. It starts disabled, and its tooltip names the explorer view reported by
 * ToolAccessRegistry.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class LinkToSelectionAction extends Action {
    final MatrixView view;

    public LinkToSelectionAction(MatrixView matrixview) {
        super("Link to Selection", Icons.linkIcon.getImageDescriptor());
        view = matrixview;
        this.setToolTipText(new StringBuilder("Link to selection in ")
                .append(ToolAccessRegistry.getUIAccess().getExplorerViewName())
                .append(" and diagram editor").toString());
        this.setEnabled(false);
    }

    @Override
    public void run() {
        view.selectionTracking = !view.selectionTracking;
        // The check mark is set on view.selectionAction rather than on this action directly.
        view.selectionAction.setChecked(view.selectionTracking);
    }
}
