/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.emf.core, not served by any registry): the
 * XMI resource that holds diagrams (notation files). Called members only. */
package org.eclipse.gmf.runtime.emf.core.resources;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public class GMFResource extends XMIResourceImpl {

	public GMFResource(URI uri) {
		super(uri);
	}

	/** Objects keep their ids (UUIDs), so diagrams can refer to each other across files. */
	@Override
	protected boolean useUUIDs() {
		return true;
	}
}
