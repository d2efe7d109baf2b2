/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * creates and destroys model elements. Called members only. */
package com.ibm.xtools.uml.type;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Element;

public final class UMLElementFactory {

	private UMLElementFactory() {
	}

	/** Removes the element from its model, with the references to it. */
	public static void destroyElement(EObject element, IProgressMonitor monitor) {
		if (element instanceof Element) {
			((Element) element).destroy();
		} else {
			EcoreUtil.delete(element, true);
		}
	}
}
