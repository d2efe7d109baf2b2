/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.emf.type.core, not served by any registry):
 * an element type, known by its id. Called members only. */
package org.eclipse.gmf.runtime.emf.type.core;

import org.eclipse.core.runtime.IAdaptable;

public interface IElementType extends IAdaptable {

	String getId();
}
