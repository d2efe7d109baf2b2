package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationManager;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * The rows of the activation table: the activations the activation manager, the table's input,
 * holds.
 */
class ActivationContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return ((ActivationManager) inputElement).getAllActivations().toArray();
	}
}
