/*
 * Computes the pixel height of the matrix's column-label area from the label height, the container
 * height and the number of source rows, with a floor of one cell height.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.ui.views.context.TextWidthCalculator;

class RowHeightCalculator extends AbstractTruncatedLabels {
    RowHeightCalculator(MatrixPanel panel,TextWidthCalculator calculator,EModelElement element,Collection elements)
    {
        super(panel, calculator, element, elements);
    }
    @Override
    protected int computeLimit(int labelHeight)
    {
        int titleHeight=12;
        int brd=40;
        int iHigh=18;
        int all=panel.containerHeight;
        int table=panel.sourceElements.size() * iHigh;
        int table_crd=labelHeight + titleHeight;
        // Example: containerHeight 600 with 10 rows gives a table height of 180; labelHeight 100
        // gives 112, and 112+40+180 < 600, so the result is 140. The other cases take the leftover
        // space or cap at three quarters.
        if (table_crd + brd + table < all) {
            table_crd=labelHeight + brd;
        } else if (table < all / 3) {
            table_crd=all - table - (iHigh + brd + titleHeight);
        } else {
            int scnd=3 * all / 4;
            if (table_crd > scnd) {
                table_crd=scnd;
            }
        }
        if (table_crd < iHigh) {
            return iHigh; // at least one cell high
        } else {
            return table_crd;
        }
    }
}
