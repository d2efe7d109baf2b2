/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.style.PapyrusDiagramStyle), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.style;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.Style;

/** The style of a Papyrus diagram: its owner in the model and the id of its diagram kind. */
public interface PapyrusDiagramStyle extends Style {

	EObject getOwner();

	void setOwner(EObject owner);

	String getDiagramKindId();

	void setDiagramKindId(String diagramKindId);
}
