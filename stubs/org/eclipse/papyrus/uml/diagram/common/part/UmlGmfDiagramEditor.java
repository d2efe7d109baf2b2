/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.common.part.UmlGmfDiagramEditor), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.common.part;

import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;

/** The diagram editor of one Papyrus diagram page. The host's editors are not rebuilt; this gives their type. */
public abstract class UmlGmfDiagramEditor extends DiagramEditor {
}
