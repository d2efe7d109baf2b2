/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.gef.ui, not served by any registry):
 * a node figure with a default size; its first child is the shape drawn. */
package org.eclipse.gmf.runtime.gef.ui.figures;

import org.eclipse.draw2d.Figure;

public class DefaultSizeNodeFigure extends Figure {
}
