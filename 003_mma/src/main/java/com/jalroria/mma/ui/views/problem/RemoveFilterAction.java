package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

/**
 * Reset the existing problems selection.
 * 
 */
final class RemoveFilterAction extends Action {
	/**
	 * Containing view.
	 */
	final ProblemView view;

	/**
	 * Default constructor.
	 * @param x containing view
	 */
	public RemoveFilterAction(final ProblemView x) {
		// Action style bits.
		super("Filter", 32);
		// The action starts disabled and has the remove-filter icon.
		view = x;
		setImageDescriptor(Icons.removeFilterIcon.getImageDescriptor());
		setToolTipText("Remove Filter");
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
		// The view's selected element is reset to null; this action does not change its own
		// enabled state.
		view.setSelectedElement(null, false);
	}
}
