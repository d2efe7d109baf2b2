/*
 * Action for one view filter. When run, it opens an ElementMatrixJob over the element, using the
 * filter for collection and as the activation label.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.context.ElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class ViewItemAction extends BaseMatrixAction {

    private final ElementFilter itemFilter;
    private final boolean transitive;
    final ShowInTraceMatrixMenu owner;

    public ViewItemAction(ShowInTraceMatrixMenu owner, EModelElement diagram, Shell shell, ElementFilter itemFilter, boolean transitive) {
        super(diagram, shell, itemFilter.getLabel(), itemFilter.getImageDescriptor());
        this.owner = owner;
        this.itemFilter = itemFilter;
        this.transitive = transitive;
    }

    @Override
    public void run() {
        // The job is passed straight to the view, so collection already happens inside this
        // constructor call.
        super.openMatrix(new ElementMatrixJob(element, itemFilter, itemFilter, transitive));
    }
}
