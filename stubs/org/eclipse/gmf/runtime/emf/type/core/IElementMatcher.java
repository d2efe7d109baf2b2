/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.emf.type.core, not served by any registry):
 * tells whether a model object is of an element type. Called members only. */
package org.eclipse.gmf.runtime.emf.type.core;

import org.eclipse.emf.ecore.EObject;

public interface IElementMatcher {

	boolean matches(EObject eObject);
}
