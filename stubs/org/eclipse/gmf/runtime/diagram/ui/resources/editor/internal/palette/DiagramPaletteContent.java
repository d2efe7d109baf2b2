/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui.resources.editor, not served by any
 * registry): the palette content of a diagram editor, which knows its diagram. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.internal.palette;

import org.eclipse.gmf.runtime.notation.Diagram;

public class DiagramPaletteContent {
	private final Diagram diagram;

	public DiagramPaletteContent(Diagram diagram) {
		this.diagram = diagram;
	}

	public Diagram getDiagram() {
		return diagram;
	}
}
