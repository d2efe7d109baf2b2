/*
 * When the tree widget is disposed, removes the trace tree view from the page's selection
 * listeners and from the default activation manager, so neither keeps calling a disposed view.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.engine.binding.ActivationManager;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class TraceTreeDisposeListener implements DisposeListener {

	final TraceTreeView treeView;

	TraceTreeDisposeListener(TraceTreeView view) {
		treeView=view;
	}

	public void widgetDisposed(DisposeEvent e) {
		treeView.getSite().getPage().removeSelectionListener(treeView);
		ActivationManager.getDefaultManager().removeActivationListener(treeView);
	}
}
