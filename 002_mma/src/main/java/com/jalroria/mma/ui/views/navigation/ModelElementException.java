/*
 * Unchecked exception whose message is the given text, then a colon and a space, then the
 * element's label from ModelElementLabeler.
 */
package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.data.modelaccess.ModelElementLabeler;

import org.eclipse.emf.ecore.EModelElement;

public class ModelElementException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ModelElementException(EModelElement element, String message) {
		super(message + ": " + ModelElementLabeler.label(null,element));
	}

}
