/*
 * When the view's widget is disposed, detaches the view from the default activation manager, both
 * as observer and as activation listener, and from the page's selection service, so the disposed
 * view gets no further callbacks.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.engine.binding.ActivationManager;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ViewDisposeListener implements DisposeListener {
	
	final ProblemView problemView;

	ViewDisposeListener(ProblemView problemView) {
		this.problemView = problemView;
	}

	public void widgetDisposed(DisposeEvent e) {
		ActivationManager.getDefaultManager().removeObserver(problemView);
		ActivationManager.getDefaultManager()
				.removeActivationListener(problemView);
		problemView.getSite().getPage().removeSelectionListener(problemView);
	}
}
