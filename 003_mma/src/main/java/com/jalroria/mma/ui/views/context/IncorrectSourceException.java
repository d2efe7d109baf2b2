/*
 * Unchecked exception whose message joins the explanation and the element's label with ": ".
 * ItemPanels.showException reports it as an informational message rather than as an error.
 */
package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.data.modelaccess.ModelElementLabeler;

import org.eclipse.emf.ecore.EModelElement;

public class IncorrectSourceException extends RuntimeException {

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	public IncorrectSourceException(final EModelElement element, 
			final String explanation) {
		super(explanation + ": " 
				+ ModelElementLabeler.label(null, element));
	}

}
