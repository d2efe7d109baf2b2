/*
 * Turns left-button clicks on the matrix table into a selection in the panel's view context. A
 * row-only cell selects the resolved row element. A crossing cell selects the single path element
 * between row and column, but only when the model is a RelationMatrix.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.ui.views.matrix.calc.RelationMatrix;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

final class MatrixClickListener extends MatrixCellListener {

  MatrixClickListener(final MatrixPanel matrixPanel, final Table table) {
    super(matrixPanel, table);
    this.matrixPanel = matrixPanel;
  }

  @Override
  public void handleEvent(final Event event) {
    final MatrixCell cell = super.hitTest(event);
    // SWT numbers the first mouse button 1, so clicks with other buttons are ignored.
    if (cell != null && event.button == 1) {
      if (cell.isRowOnly()) {
        matrixPanel.viewContext.setSelectedElement(ItemPanels.resolveElement(rowElement));
      } else if (matrixPanel.matrixModel instanceof RelationMatrix) {
        final Set set = matrixPanel.matrixModel.getPaths(cell.rowElement, cell.columnElement);
        // Only a unique path changes the selection; zero or several paths leave it unchanged.
        if (set.size() == 1) {
          final EModelElement element = (EModelElement) set.iterator().next();
          matrixPanel.viewContext.setSelectedElement(element);
        }
      }
    }
  }

  final MatrixPanel matrixPanel;
}
