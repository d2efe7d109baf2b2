/*
 * Context-menu action that narrows the presenter's tree to one element by wrapping the current
 * model in a FilteredTraceTree and showing it fully expanded.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

import com.jalroria.mma.ui.common.ImageRegistry;

class FilterTreeAction extends Action {

    private final EModelElement element;

    final TraceTreePresenter presenter;

    FilterTreeAction(TraceTreePresenter presenter, EModelElement element) {
        this.presenter = presenter;
        this.element = element;
        setImageDescriptor(ImageRegistry.getInstance().FILTER_ICON.getImageDescriptor());
        setText("Filter Tree on selected element");
        setToolTipText("");
    }

    public void run() {
        FilteredTraceTree newModel = new FilteredTraceTree(presenter.model, element);
        presenter.setModel(newModel);
        // presenter.viewer is read after setModel, which builds a new viewer, so the expansion
        // applies to the new tree.
        presenter.viewer.expandAll();
    }
}
