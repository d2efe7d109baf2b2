/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.representation.PapyrusDiagram), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.representation;

import org.eclipse.papyrus.infra.core.architecture.RepresentationKind;

/** A diagram kind: the GMF implementation id, the command that creates it and its icon. */
public interface PapyrusDiagram extends RepresentationKind {

	String getImplementationID();

	Object getCreationCommandClass();

	String getIcon();
}
