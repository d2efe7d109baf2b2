/*
 * Computes the row-header width limit for the connection matrix by overriding computeLimit of
 * TruncatedLabels. The constructor passes metrics and elements to the superclass and keeps the
 * panel. computeLimit reads the panel's matrix title, options, cell size, view width and target
 * list on every call.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.common.TextMetrics;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;

class ColumnWidthCalculator extends TruncatedLabels {

  ColumnWidthCalculator(final ConnectionMatrixView matrixPanel, final TextMetrics metrics,
      final EModelElement rootElement, final Collection targetElements) {
    super(metrics, rootElement, targetElements);
    this.matrixPanel = matrixPanel;
  }

  /**
   * Picks one of three widths, then raises it to minWidth. The first is left plus 10 when offset,
   * strip and 10 fit in the view. The second is the space left beside the strip when the strip
   * takes under a third of the view. Otherwise it is offset capped at two thirds. Example:
   * cellSize 12 and 20 targets give totalHeight 300, and left 100 gives offset 118; since 118 +
   * 300 + 10 < 900, result is 110.
   */
  @Override
  protected int computeLimit(final int left) {
    final String title = matrixPanel.matrixInput.getMatrix().getTitle();
    final int countWidth =
      matrixPanel.textMeasurer.textWidth(Integer.toString(matrixPanel.options.getMinWeight())
          + Integer.toString(matrixPanel.options.getCount()));
    final int minWidth = matrixPanel.textMeasurer.textWidth(title) + countWidth + 10 + 19;
    final int margin = 16;
    final int rowHeight = matrixPanel.cellSize + 3;
    final int viewWidth = matrixPanel.viewWidth;
    final int totalHeight = matrixPanel.targetElements.size() * rowHeight;
    int result;
    final int offset = left + margin + 2;
    if (offset + totalHeight + 10 < viewWidth) {
      result = left + 10;
    } else if (totalHeight < viewWidth / 3) {
      result = viewWidth - totalHeight - margin - 2 - 16;
    } else {
      // at most two thirds of the view width
      result = viewWidth * 2 / 3;
      if (offset < result) {
        result = offset;
      }
    }
    if (result < minWidth) {
      result = minWidth;
    }
    return result;
  }

  final ConnectionMatrixView matrixPanel;
}
