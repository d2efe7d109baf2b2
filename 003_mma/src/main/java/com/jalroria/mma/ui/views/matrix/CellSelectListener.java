/*
 * Reveals in the explorer the element behind a clicked matrix cell, for any mouse button: a
 * label-column hit shows the resolved row element, and a relation-matrix cell shows its single
 * path element.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.context.ItemPanels;

final class CellSelectListener extends TableMouseListener {
    final MatrixPanel panel;
    CellSelectListener(MatrixPanel panel,Table table)
    {
        super(panel, table);
        this.panel=panel;
    }
    public void handleEvent(Event event)
    {
        MatrixCell mc=super.findCell(event);

        if (mc != null) {
            // rowElement here is the value findCell has just stored.
            if (mc.columnElement == null) { //Mode: Row Only
                //Find the item in explorer
                ToolAccessRegistry.getUIAccess().selectItemInExplorer(ItemPanels.resolveElement(this.rowElement));
            } else if (panel.matrixModel instanceof RelationMatrix) {
                Set resultSet=panel.matrixModel.getPaths(mc.rowElement, mc.columnElement);
                // With zero paths or several paths, nothing is revealed.
                if (resultSet.size() == 1) {
                    EModelElement element=(EModelElement)resultSet.iterator().next();
                    ToolAccessRegistry.getUIAccess().selectItemInExplorer(element);
                }
            }
        }
    }
}
