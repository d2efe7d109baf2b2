/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui.render, not served by any registry):
 * renders a diagram's edit part; here it only answers where the diagram's views lie. Called
 * members only. */
package org.eclipse.gmf.runtime.diagram.ui.render.clipboard;

import java.util.List;

import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.render.util.PartPositionInfoGenerator;

public class DiagramGenerator {

	private final DiagramEditPart diagramEditPart;

	public DiagramGenerator(DiagramEditPart diagramEditPart) {
		this.diagramEditPart = diagramEditPart;
	}

	public DiagramEditPart getDiagramEditPart() {
		return diagramEditPart;
	}

	/** Where each view of the given diagram lies, relative to its top left corner. */
	public List getDiagramPartInfo(DiagramEditPart diagramPart) {
		return PartPositionInfoGenerator.getDiagramPartInfo(diagramPart, null);
	}
}
