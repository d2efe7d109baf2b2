/*
 * Supplies the indicator image and the hover behaviour of one data column of the connection matrix
 * table. Both methods map a column to a 1-based index into targetElements by adding pageIndex
 * times columnCount. They then ask options for the weight and the relations between the row
 * element and that target. When getToolTipText hands something to tableFormatter it returns the
 * empty string; otherwise it returns null.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.relation.DerivedRelation;
import com.jalroria.mma.data.modelaccess.relation.MultipleRelation;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

class MatrixCellLabelProvider extends CellLabelProvider {

  public MatrixCellLabelProvider(final ConnectionMatrixView matrixPanel, final int columnOffset) {
    this.matrixPanel = matrixPanel;
    this.columnOffset = columnOffset;
  }

  @Override
  public String getToolTipText(final Object o) {
    if (o instanceof EModelElement) {
      final EModelElement source = (EModelElement) o;
      // Example: columnOffset 3, pageIndex 2 and columnCount 10 give index 23, so the target is
      // get(22). An index past the list size skips everything and yields null.
      final int index = columnOffset + matrixPanel.pageIndex * matrixPanel.columnCount;
      if (matrixPanel.targetElements.size() >= index) {
        final EModelElement target = (EModelElement) matrixPanel.targetElements.get(index - 1);
        Set relations = matrixPanel.options.getRelations(source, target);
        final int count = matrixPanel.options.getWeight(source, target);
        // With no relations but a positive weight, only the count is shown, and zero weight yields
        // null. Two or more relations are shown as they are. A single MultipleRelation or
        // DerivedRelation is first replaced by its inner relations, and an empty inner set yields
        // null.
        if (relations.isEmpty()) {
          if (count > 0) {
            matrixPanel.tableFormatter.showCount(source, target, String.valueOf(count));
            return "";
          }
        } else if (relations.size() != 1) {
          matrixPanel.tableFormatter.showRelations(source, target, relations, false);
          return "";
        } else {
          final EModelElement relation = (EModelElement) relations.iterator().next();
          if (relation instanceof MultipleRelation) {
            relations = ((MultipleRelation) relation).getRelations();
          } else if (relation instanceof DerivedRelation) {
            relations = ((DerivedRelation) relation).getRelations();
          }
          if (!relations.isEmpty()) {
            matrixPanel.tableFormatter.showRelations(source, target, relations, false);
            return "";
          }
        }
      }
    }
    return null;
  }

  @Override
  public void update(final ViewerCell cell) {
    final EModelElement element = (EModelElement) cell.getElement();
    // Uses the same page mapping, but from the viewer's own column index. A column past the last
    // target gets no image.
    final int index = cell.getColumnIndex() + matrixPanel.pageIndex * matrixPanel.columnCount;
    final List list = matrixPanel.targetElements;
    if (list.size() < index) {
      cell.setImage(null);
    } else {
      final EModelElement column = (EModelElement) list.get(index - 1);
      final int weight = matrixPanel.options.getWeight(element, column);
      // The flag passed to getIndicator is true only when the weight is positive and isRelated
      // also holds. The weight is passed either way, so a zero weight still requests an image.
      if (weight > 0 && matrixPanel.options.isRelated(element, column)) {
        cell.setImage(matrixPanel.indicatorImages.getIndicator(weight, true));
      } else {
        cell.setImage(matrixPanel.indicatorImages.getIndicator(weight, false));
      }
    }
  }

  final ConnectionMatrixView matrixPanel;
  /**
   * 1-based column position within a page, read only by getToolTipText.
   */
  private final int columnOffset;

}
