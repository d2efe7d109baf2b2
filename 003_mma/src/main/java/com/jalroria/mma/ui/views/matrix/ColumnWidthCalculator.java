/*
 * Computes the pixel width of the matrix's row-label area from the label size, the container width
 * and the number of target columns. The result never drops below the width needed for the matrix
 * title and its counts.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.ui.views.context.TextWidthCalculator;

class ColumnWidthCalculator extends AbstractTruncatedLabels {
    ColumnWidthCalculator(MatrixPanel panel,TextWidthCalculator calculator,EModelElement element,Collection elements)
    {
        super(panel, calculator, element, elements);
    }
    @Override
    protected int computeLimit(int labelSize)
    {
        String title=panel.sourceView.getMatrix().getTitle();
        String matrixCount=Integer.toString(panel.matrixModel.getMaxCount()) + Integer.toString(panel.matrixModel.getMinCount());
        int titleLength=panel.textMeasurer.measureTextWidth(matrixCount) + panel.textMeasurer.measureTextWidth(title) + 10 + 1 + 18;
        int borderWidth=2;
        int toolTipHeight=16;
        int cellWidth=18;
        int brd=10;
        int all=panel.containerWidth;
        int table=panel.targetElements.size() * cellWidth;
        int table_crd=labelSize + toolTipHeight + borderWidth;
        // Example: containerWidth 800 and 10 targets give a table width of 180; labelSize 100
        // gives 118, and 118+180+10 < 800, so the width becomes 110. When space is short but the
        // table is under a third of the width, labels take the rest; otherwise they are capped at
        // two thirds.
        if (table_crd + table + brd < all) {
            table_crd=labelSize + brd;
        } else if (table < all / 3) {
            table_crd=all - table - (toolTipHeight + cellWidth);
        } else {
            int scnd=2 * all / 3;
            if (table_crd > scnd) {
                table_crd=scnd;
            }
        }
        if (table_crd < titleLength) {
            return titleLength; // minimum width
        } else {
            return table_crd;
        }
    }
}
