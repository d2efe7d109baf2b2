/*
 * When run, asks the view to show no element. The action starts disabled, so the view must enable
 * it before it can be used.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;

final class RemoveFilterAction extends Action {
	
	final ProblemView problemView;

	public RemoveFilterAction(ProblemView problemView) {
		super("Filter", 32);
		this.problemView = problemView;
		setImageDescriptor(ImageRegistry.getDefault().filterImage
				.getImageDescriptor());
		setToolTipText("Remove Filter");
		setEnabled(false);
	}

	public void run() {
		problemView.showElement(null, false);
	}	
}
