/*
 * Identifies one clicked matrix cell as a row element plus either a column element or, for the
 * label column, no column at all.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;

class MatrixCell {
    final EModelElement rowElement; final EModelElement columnElement;

    private final boolean rowOnly;

    MatrixCell(EModelElement rowElement,EModelElement columnElement)
    {
        super();
        this.rowElement=rowElement;
        this.columnElement=columnElement;
        this.rowOnly=false;
    }
    /**
     * Label-column cell: columnElement is null and isRowOnly returns true.
     */
    MatrixCell(EModelElement rowElement)
    {
        super();
        this.rowElement=rowElement;
        this.columnElement=null;
        this.rowOnly=true;
    }
    boolean isRowOnly()
    {
        return this.rowOnly;
    }
}
