/*
 * Toolbar action that clears all activations held by the default activation manager and then
 * disables itself. It starts disabled, so other code must enable it before it can run.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;

final class ClearActivationsAction extends Action {
	
	final ProblemView problemView;

	public ClearActivationsAction(ProblemView problemView) {
		super("Clear");
		this.problemView = problemView;
		setImageDescriptor(ImageRegistry.getDefault().clearImage
				.getImageDescriptor());
		setToolTipText("Clear All Activations");
		setEnabled(false);
	}
	
	public void run() {
		ActivationManager.getDefaultManager().clearAll();
		ClearActivationsAction.this.setEnabled(false);
	}
}
