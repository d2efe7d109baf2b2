/*
 * Toggle action that flips the view's link-to-selection flag and mirrors the new value in the link
 * button's checked state.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;

final class LinkToSelectionAction extends Action {
	
	final ProblemView problemView;

	public LinkToSelectionAction(ProblemView problemView) {
		super("Link");
		this.problemView = problemView;
		setImageDescriptor(ImageRegistry.getDefault().linkImage
				.getImageDescriptor());
		setToolTipText("Link to selection");
		setEnabled(true);		
	}
	
	public void run() {
		problemView.linkToSelection = !problemView.linkToSelection;
		problemView.linkAction.setChecked(problemView.linkToSelection);
		
		// Only when linking is switched off is showElement called, with a null element, so the
		// view stops following the selection.
		if (!problemView.linkToSelection)
			problemView.showElement(null, false);
		
	}
}
