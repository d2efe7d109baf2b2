/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * the edit part of a shape's compartment. The host's edit parts are not rebuilt; this gives
 * their type. */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public abstract class ShapeCompartmentEditPart extends AbstractGraphicalEditPart implements IGraphicalEditPart {
}
