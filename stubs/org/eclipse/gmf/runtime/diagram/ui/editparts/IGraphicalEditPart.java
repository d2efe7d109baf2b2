/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * a GEF graphical edit part of a notation view. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.gef.GraphicalEditPart;

public interface IGraphicalEditPart extends GraphicalEditPart {
}
