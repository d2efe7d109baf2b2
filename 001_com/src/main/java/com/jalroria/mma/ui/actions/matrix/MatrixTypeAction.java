/*
 * Carries an ActivityNodeFilter and its label text. Running it opens in the matrix whatever an
 * ActivityFlowsJob given this action populates.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.ActivityNodeFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class MatrixTypeAction extends MatrixViewAction {


	final ActivityNodeFilter type;
	final String label;

	public MatrixTypeAction(Shell parentShell, EModelElement ctx, String action, ActivityNodeFilter type) {
		super(ctx, parentShell, action, null);
		this.type = type;
		label = action;
	}

	public void run() {
		super.openInMatrix(new ActivityFlowsJob(this).populate());
	}

}
