/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.common.util.MultiDiagramUtil), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.common.util;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gmf.runtime.notation.Diagram;

/** Helpers for the diagrams of a notation resource. */
public class MultiDiagramUtil {

	/** Removes the diagram from the resource, if it is a root there. */
	public static void deleteDiagramFromResource(Diagram diagram, Resource resource) {
		if (resource != null) {
			resource.getContents().remove(diagram);
		}
	}
}
