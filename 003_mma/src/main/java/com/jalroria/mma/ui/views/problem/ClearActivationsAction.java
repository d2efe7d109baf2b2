package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

/**
 * Reset the existing problems.
 * 
 */
final class ClearActivationsAction extends Action {
	
	/**
	 * Containing view.
	 */
	final ProblemView view;

	/**
	 * Default constructor.
	 * @param x containing view
	 */
	public ClearActivationsAction(final ProblemView x) {
		super("Clear");
		view = x;
		setImageDescriptor(Icons.clearIcon.getImageDescriptor());
		setToolTipText("Clear All Activations");
		// Initially unactive.
		setEnabled(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		// All activations are reset and the action disables itself; nothing in this class enables
		// it again.
		ActivationManager.getInstance().reset();
		setEnabled(false);
	}

}
