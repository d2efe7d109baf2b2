package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import org.eclipse.jface.action.Action;

final class ShowInPropertyTableAction extends Action {
    final MatrixView view;

    public ShowInPropertyTableAction(MatrixView matrixview) {
        super("Show in Property Table View", Icons.propertyTableViewIcon.getImageDescriptor());
        view = matrixview;
    }

    @Override
    public void run() {
        // Registers the property table view before its static instance is used, then passes the
        // selection, all matrix elements and the source key.
        MatrixModel matrix = view.activeSource.getMatrix();
        PropertyTableView.registerView();
        PropertyTableView.instance.showSelection(view.activeSource.getSelection(), matrix
                .getElements(), view.activeSource.getKey());
    }

}
