/*
 * Opens the property table view with every element found on any path of the current matrix. The
 * matrix title is passed as the owner, and the activation as the kind, only when each has the
 * expected type; otherwise null is passed.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

final class ShowInPropertyTableAction extends Action {
    final MatrixView view;

    public ShowInPropertyTableAction(MatrixView matrixview) {
        super("Show in Property Table View", Icons.propertyTableViewIcon.getImageDescriptor());
        view = matrixview;
    }

    @Override
    public void run() {
        MatrixModel matrix = view.currentMatrix.getMatrix();
        // The view is opened before PropertyTableView.instance is used.
        PropertyTableView.open();
        Set elements = new HashSet();
        // Every row/column pair adds its paths; the HashSet keeps an element that appears in
        // several cells only once.
        for (Object row : matrix.getRows()) for (Object column : matrix.getColumns()) elements.addAll(matrix.getPaths((EModelElement) row, (EModelElement) column));
        Object owner = view.currentMatrix.getTitle(), key = view.currentMatrix.getActivation();
        PropertyTableView.instance.showItems(owner instanceof EModelElement ? (EModelElement) owner : null, elements,
                key instanceof Metaclass ? (Metaclass) key : null);
    }

}
