/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui.render, not served by any registry):
 * lists where the views of a diagram lie, from the figures of its edit parts. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.render.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.image.PartPositionInfo;
import org.eclipse.gmf.runtime.notation.View;

public class PartPositionInfoGenerator {

	/**
	 * One entry for each view shown on the diagram, its position relative to the diagram's top
	 * left corner: a box for a node, the points for an edge. A null edit part gives an empty list.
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

	private static void collect(GraphicalEditPart parent, Rectangle origin, List<PartPositionInfo> result) {
		List<Object> parts = new ArrayList<Object>(parent.getChildren());
		parts.addAll(parent.getSourceConnections());
		for (Object child : parts) {
			if (child instanceof GraphicalEditPart && ((GraphicalEditPart) child).getModel() instanceof View) {
				GraphicalEditPart part = (GraphicalEditPart) child;
				IFigure figure = part.getFigure();
				PartPositionInfo info = new PartPositionInfo();
				info.setView((View) part.getModel());
				if (figure instanceof Polyline) {
					PointList points = ((Polyline) figure).getPoints().getCopy();
					figure.translateToAbsolute(points);
					points.translate(-origin.x, -origin.y);
					List<Point> polyline = new ArrayList<Point>();
					for (int i = 0; i < points.size(); i++) {
						polyline.add(points.getPoint(i));
					}
					info.setPolyline(polyline);
				} else {
					Rectangle bounds = figure.getBounds().getCopy();
					figure.translateToAbsolute(bounds);
					info.setPartX(bounds.x - origin.x);
					info.setPartY(bounds.y - origin.y);
					info.setPartWidth(bounds.width);
					info.setPartHeight(bounds.height);
				}
				result.add(info);
				collect(part, origin, result);
			}
		}
	}
}
