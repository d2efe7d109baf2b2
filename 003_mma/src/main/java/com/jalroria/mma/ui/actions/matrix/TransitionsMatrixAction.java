/*
 * Action whose label and icon come from its filter. When run, it opens the matrix that a
 * TransitionsMatrixJob builds from the element, the filter and the transitive flag.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.context.ElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class TransitionsMatrixAction extends BaseMatrixAction {
    final ElementFilter itemFilter;
    final boolean transitive;

    public TransitionsMatrixAction(EModelElement element, Shell shell, ElementFilter itemFilter, boolean transitive) {
        // A null element disables the action and also skips the filter's icon.
        super(element, shell, itemFilter.getLabel(), itemFilter.getImageDescriptor());
        this.itemFilter = itemFilter;
        this.transitive = transitive;
    }

    @Override
    public void run() {
        super.openMatrix(new TransitionsMatrixJob(this).populate());
    }

}
