/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.core, not served by any registry):
 * helpers on notation views. Called members only. */
package org.eclipse.gmf.runtime.diagram.core.util;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.gmf.runtime.notation.View;

public final class ViewUtil {

	private ViewUtil() {
	}

	/** The view's XMI id, or its URI fragment in a resource without ids; null outside a resource. */
	public static String getIdStr(View view) {
		Resource resource = view.eResource();
		if (resource == null) {
			return null;
		}
		if (resource instanceof XMLResource && ((XMLResource) resource).getID(view) != null) {
			return ((XMLResource) resource).getID(view);
		}
		return resource.getURIFragment(view);
	}
}
