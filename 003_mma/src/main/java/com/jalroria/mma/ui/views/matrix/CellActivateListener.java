/*
 * On a left-button click in the matrix table, moves the view's selection to the clicked element: a
 * label-column hit selects the resolved row element, and a relation-matrix cell selects its path
 * element when the path set holds exactly one.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

import com.jalroria.mma.ui.views.context.ItemPanels;

final class CellActivateListener extends TableMouseListener {
    final MatrixPanel panel;
    CellActivateListener(MatrixPanel panel,Table table)
    {
        super(panel, table);
        this.panel=panel;
    }
    public void handleEvent(Event event)
    {
        MatrixCell mc=super.findCell(event);

        // Button 1 is the primary button; clicks with any other button are ignored.
        if (mc != null && event.button == 1) {
            if (mc.isRowOnly()) {
                // this.rowElement was stored by findCell just above, so it is the clicked row.
                panel.viewContext.setSelectedElement(ItemPanels.resolveElement(this.rowElement));
            } else if (panel.matrixModel instanceof RelationMatrix) {
                Set resultSet=panel.matrixModel.getPaths(mc.rowElement, mc.columnElement);
                if (resultSet.size() == 1) {
                    EModelElement element=(EModelElement)resultSet.iterator().next();
                    panel.viewContext.setSelectedElement(element);
                }
            }
        }
    }
}
