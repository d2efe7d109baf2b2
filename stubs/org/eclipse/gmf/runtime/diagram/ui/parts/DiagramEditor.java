/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * the base of diagram editors. The host's diagram editors are not rebuilt; this only gives
 * their type. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.ui.part.EditorPart;

public abstract class DiagramEditor extends EditorPart implements IDiagramWorkbenchPart {
}
