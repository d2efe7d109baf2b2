package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.business.activation.ActivationManager;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * The rows of the problem table: every problem the activation manager, the table's input, holds.
 */
class ProblemContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return ((ActivationManager) inputElement).getAllElements().toArray();
	}
}
