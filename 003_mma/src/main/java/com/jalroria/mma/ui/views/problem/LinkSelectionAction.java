package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

/**
 * Action to link the current view to the selections from other views.
 * 
 */
final class LinkSelectionAction extends Action {
	/**
	 * Containing view.
	 */
	final ProblemView view;

	/**
	 * Default constructor.
	 * @param x containing view
	 */
	public LinkSelectionAction(final ProblemView x) {
		super("Link");
		view = x;
		setImageDescriptor(Icons.linkIcon.getImageDescriptor());
		setToolTipText("Link to selection");
		// Initially active.
		setEnabled(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		// Linking is toggled, and the checked state of the link action mirrors the flag.
		view.linkToSelection = !view.linkToSelection;
		view.linkAction.setChecked(view.linkToSelection);
		// Turning linking off clears the shown element. Turning it on leaves the current element
		// until the next selection.
		if (!view.linkToSelection) {
			view.showElement(null, false);
		}
	}

}
