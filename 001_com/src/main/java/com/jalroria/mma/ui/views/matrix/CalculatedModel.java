/*
 * Content in TRANSITIVE_FINAL mode whose table is computed eagerly at construction from the
 * parent's table.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.content.MatrixContent;

import org.eclipse.core.runtime.IProgressMonitor;

class CalculatedModel extends AbstractMatrixModel2 {

    CalculatedModel(MatrixContent parent, IProgressMonitor monitor) {
        super(parent, MatrixDisplayMode.TRANSITIVE_FINAL);
        
        MatrixModel  prev = parent.getTable();
        // Only a MatrixRelations table gets the end-to-end calculation; any other table, including
        // null, is shared with the parent as is.
        if (prev instanceof MatrixRelations) {
            
            this.model = new EndToEndCalculator((MatrixRelations)prev, monitor);  
            
        } else {
            
            this.model = prev;
            
        }
    }
 
}
