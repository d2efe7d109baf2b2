/*
 * Toolbar action that rebuilds the panel's trace tree from the current root element, keeping only
 * one relation type, and then shows the new tree fully expanded.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;

class FilterTreeAction2 extends Action {

	final TraceTreePanel presenter;

	private final Metaclass relationType;

	FilterTreeAction2(TraceTreePanel presenter, Metaclass relationType) {
		this.presenter=presenter;
		this.relationType=relationType;
		setImageDescriptor(ImageRegistry.getInstance().filterIcon.getImageDescriptor());
		setText("Filter Tree");
		setToolTipText("");
	}

	public void run() {
		TraceTree newModel;
		// The rebuilt tree keeps the kind of the current input: a ModelTraceTree input stays a
		// ModelTraceTree, and any other input becomes an OutgoingTrace.
		if (presenter.input instanceof ModelTraceTree) {
			newModel=new ModelTraceTree(presenter.modelAccess,presenter.input.getRoot().getElement(),relationType);
		} else {
			newModel=new OutgoingTrace(presenter.modelAccess,presenter.input.getRoot().getElement(),relationType);
		}
		presenter.setInput(newModel);
		presenter.treeViewer.expandAll();
	}
}
