package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ActivationCallback;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Deregister the view from the activation manager and the selection service when the view is destroyed.
 * 
 */
class ViewDisposeListener implements DisposeListener {
	/**
	 * Containing view.
	 */
	final ProblemView view;

	/**
	 * Default constructor.
	 * 
	 * @param x
	 *            problem view
	 */
	ViewDisposeListener(final ProblemView x) {
		super();
		view = x;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
	 */
	public void widgetDisposed(final DisposeEvent e) {
		// The view must implement ActivationCallback and ActivationListener, or these casts fail.
		// It stops listening to activation changes and to activations.
		ActivationManager.getInstance().removeChangeListener((ActivationCallback) view);
		ActivationManager.getInstance().removeActivationListener((ActivationListener) view);
		// The selection listener is removed through the page of the view's own site.
		view.getSite().getPage().removeSelectionListener(view);
	}

}
