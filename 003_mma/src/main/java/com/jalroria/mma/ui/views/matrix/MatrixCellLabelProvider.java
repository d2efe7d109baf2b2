/*
 * Draws each relation cell of a paged matrix and fills in its tooltip. A cell's column index,
 * offset by the current page, picks the target element; the model's distance and its two-way link
 * flag choose the cell image. The tooltip sends the sort controller one of three things: the
 * shortest distance, the members of a single multiple relation, or the path set.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

import com.jalroria.mma.data.modelaccess.readonly.MultipleRelation;

class MatrixCellLabelProvider extends CellLabelProvider {
    private final int columnIndex;
    final MatrixPanel panel;
    public MatrixCellLabelProvider(MatrixPanel panel,int columnIndex)
    {
        super();
        this.panel=panel;
        this.columnIndex=columnIndex;
    }
    public String getToolTipText(Object element)
    {
        if (element instanceof EModelElement) {
            EModelElement rowElement=(EModelElement)element;
            // Column 0 holds the row labels, so the target index is columnNumber - 1. Example:
            // page 2 with 20 columns per page and columnIndex 3 gives 43, which is read at index
            // 42.
            int columnNumber=this.columnIndex + (panel.currentPage * panel.columnsPerPage);
            // Columns past the last target on the final page get no tooltip.
            if (panel.targetElements.size() < columnNumber) {
                return null;
            }
            EModelElement colElement=(EModelElement)panel.targetElements.get(columnNumber - 1);
            Set result=panel.matrixModel.getPaths(rowElement, colElement);
            int distance=panel.matrixModel.getDistance(rowElement, colElement);
            if (result.isEmpty() && distance > 0) {
                panel.sortController.showText("Shortest Distance: " + String.valueOf(distance));
            } else if (result.size() == 1 && result.iterator().next() instanceof MultipleRelation) {
                //show the members of the multiple relation
                panel.sortController.showList(((MultipleRelation)result.iterator().next()).getMembers(), false);
            } else {
                panel.sortController.showList(result, false);
            }
        }
        // the tooltip content is shown through the sortController
        return "dummy";
    }
    public void update(ViewerCell cell)
    {
        EModelElement rowEle=(EModelElement)cell.getElement();
        int c=cell.getColumnIndex() + (panel.currentPage * panel.columnsPerPage);
        List target=panel.targetElements;
        Image image=null;
        // Past the last target, the cell is drawn as plain background with no image.
        if (target.size() < c) {
            cell.setBackground(panel.colorScheme.getBackgroundColor());
            cell.setImage(image);
        } else {
            EModelElement colEle=(EModelElement)target.get(c - 1);
            int dis=panel.matrixModel.getDistance(rowEle, colEle);
            boolean state;
            // The flag is true only for a positive distance where the pair is also linked in both
            // directions.
            if (dis > 0 && panel.matrixModel.hasLink(rowEle, colEle)) {
                state=true;
            } else {
                state=false;
            }
            image=panel.cellRenderer.getImage(dis, state);
            cell.setImage(image);
        }
    }
}
