/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui.render, not served by any registry):
 * lists where the views of a diagram lie, from the figures of its edit parts. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.render.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.image.PartPositionInfo;
import org.eclipse.gmf.runtime.notation.View;

public class PartPositionInfoGenerator {

	/**
	 * One entry for each view shown on the diagram, its position relative to the diagram's
	 * top left corner. A null edit part gives an empty list.
	 */
	public static List<PartPositionInfo> getDiagramPartInfo(DiagramEditPart diagramEditPart, Map<?, ?> options) {
		List<PartPositionInfo> result = new ArrayList<PartPositionInfo>();
		if (diagramEditPart != null) {
			Rectangle origin = diagramEditPart.getFigure().getBounds().getCopy();
			diagramEditPart.getFigure().translateToAbsolute(origin);
			collect(diagramEditPart, origin, result);
		}
		return result;
	}

	private static void collect(EditPart parent, Rectangle origin, List<PartPositionInfo> result) {
		for (Object child : parent.getChildren()) {
			if (child instanceof GraphicalEditPart && ((GraphicalEditPart) child).getModel() instanceof View) {
				GraphicalEditPart part = (GraphicalEditPart) child;
				Rectangle bounds = part.getFigure().getBounds().getCopy();
				part.getFigure().translateToAbsolute(bounds);
				PartPositionInfo info = new PartPositionInfo();
				info.setView((View) part.getModel());
				info.setPartX(bounds.x - origin.x);
				info.setPartY(bounds.y - origin.y);
				result.add(info);
				collect(part, origin, result);
			}
		}
	}
}
