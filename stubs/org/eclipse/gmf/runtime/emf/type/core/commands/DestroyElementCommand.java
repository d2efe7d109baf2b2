/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.emf.type.core, not served by any registry):
 * destroys a model object. Called members only. */
package org.eclipse.gmf.runtime.emf.type.core.commands;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class DestroyElementCommand {

	/** Removes the object from its container and every reference to it (within its resource set). */
	public static void destroy(EObject eObject) {
		EcoreUtil.delete(eObject, true);
	}
}
