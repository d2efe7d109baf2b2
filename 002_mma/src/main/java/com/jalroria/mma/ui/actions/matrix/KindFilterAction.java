package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.navigation.ElementFilter;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

/**
 * <p>Matrix action driven by an element filter.
 * <p> The label and image is provided by the filter object.
 */
class KindFilterAction extends MatrixAction {

	/**
	 * The outgoing flag is stored as recurse. Label and image are taken from the filter once.
	 */
	public KindFilterAction(ShowInTraceMatrixAction showInTraceMatrix, Set element, Shell shell, ElementFilter action, boolean outgoing) {
		super(element, shell, action.getLabel(), action.getImageDescriptor());
		this.owner = showInTraceMatrix;
		this.rule = action;
		this.recurse = outgoing;
	}

	@Override
	public void run() {
		// The one filter fills both filter positions of the source.
		super.openMatrix(new FilterActivationSource(elements, rule, rule, recurse));
	}

	final ShowInTraceMatrixAction owner;
	private final ElementFilter rule;
	private final boolean recurse;
}
