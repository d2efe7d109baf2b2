/*
 * Base for matrix content that sits on top of a parent content: selection, elements and enablement
 * are forwarded to the parent, while the table is whatever a subclass stores in model.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.content.MatrixContent;

import org.eclipse.emf.ecore.EModelElement;

abstract class AbstractMatrixModel2 implements  MatrixContent {
    
    
    
    /**
     * Set by subclasses, normally in their constructor; getTable returns it and getItemCount calls
     * getDepth on it, so it must be non-null before the item count is read.
     */
    protected MatrixModel model;
    protected final MatrixContent parent;
    private final MatrixDisplayMode mode;


    protected AbstractMatrixModel2(MatrixContent parent, MatrixDisplayMode mode) {
        this.parent = parent;
        this.mode = mode;
    }
    
   @Override
   public String getRejectionMessage(EModelElement element) {
        return null;
    }

    @Override
    public void refresh() {
        // Nothing to do.
        
    }

    @Override
    public Object getSelection() {
        return parent.getSelection();
       
    }



    @Override
    public Object getElements() {
        return parent.getElements();
    }

    @Override
    public MatrixModel getTable() {
        return model;
    }

    @Override
    public int getItemCount() {
        return model.getDepth();
    }

    @Override
    public MatrixDisplayMode getMode() {
        return mode;
    }

    @Override
    public boolean isEnabled() {
        return  parent.isEnabled();
    }

    @Override
    public boolean isSelectionBased() {
        return false;
    }
    
 
    
    

}
