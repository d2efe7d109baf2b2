package com.jalroria.mma.api;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.ui.common.ActivationHelper;
import com.jalroria.mma.ui.common.Dialogs;

import org.eclipse.emf.ecore.EModelElement;

/**
 * UI entry points for activation and validation.
 * 
 */
public final class UiActivation {
	/**
	 * Constructor for the class.
	 */
	private UiActivation() {
		super();
	}

	/**
	 * Activates a top-level element.
	 * 
	 * @param child
	 *            the top-level element
	 * @param parent
	 *            its parent element
	 */
	public static void run(EModelElement child, EModelElement parent) {
		// The helper takes the parent before the child, the reverse of this method's parameter
		// order.
		ActivationHelper.activateSimple(Dialogs.getShell(),
				parent, child);
	}
	
	/**
	 * Validates a top-level element.
	 * 
	 * @param child
	 *            the top-level element
	 * 
	 * @return the result of the validation
	 */
	public static boolean validate(EModelElement child) {
		// The helper's boolean is returned unchanged.
		return ModelElementHelper.validate(child);
	}

}
