/*
 * Reacts to a mouse event on the matrix table by selecting a model element in the explorer: for a
 * header cell, the resolved row element; for an inner cell of an AbstractMatrix model, the single
 * relation between row and column.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.detail.DetailRenderer;

/**
 * Selects the clicked header element, or the single relation of a clicked cell, in the explorer.
 */
final class SelectionHandler extends TableMouseListener {
    final MatrixPanel view;

    SelectionHandler(MatrixPanel matrixview2, Table table) {
        super(matrixview2, table);
        view = matrixview2;
    }

    public void handleEvent(Event event) {
        MatrixCell cellhit = super.findCell(event);
        // Events outside any cell are ignored.
        if(cellhit == null) {
            return;
        }
        if(cellhit.columnElement == null) {
            ToolAccessRegistry.getUIAccess().selectItemInExplorer(DetailRenderer.resolveElement(rowElement));
        } else if(view.matrixModel instanceof AbstractMatrix) {
        	Set set = view.matrixModel.getPaths(cellhit.rowElement, cellhit.columnElement);
         	// Zero relations or several relations select nothing.
         	if(set.size() == 1) {
         		EModelElement relation = (EModelElement)set.iterator().next();
         		ToolAccessRegistry.getUIAccess().selectItemInExplorer(relation);
         	}
         	return;
        }
    }
}
