/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * the figure of a node with border items; its first child is the node's main figure. */
package org.eclipse.gmf.runtime.diagram.ui.figures;

import org.eclipse.draw2d.Figure;

public class BorderedNodeFigure extends Figure {
}
