/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * where one view of a diagram lies on it: its box, or for an edge (an empty box) its polyline.
 * Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.image;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.View;

public class PartPositionInfo {
	private View view;
	private int partX;
	private int partY;
	private int partWidth;
	private int partHeight;
	private List<?> polyline;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int getPartX() {
		return partX;
	}

	public void setPartX(int partX) {
		this.partX = partX;
	}

	public int getPartY() {
		return partY;
	}

	public void setPartY(int partY) {
		this.partY = partY;
	}

	/** The model element that the view shows. */
	public EObject getSemanticElement() {
		return view == null ? null : view.getElement();
	}

	public int getPartWidth() {
		return partWidth;
	}

	public void setPartWidth(int partWidth) {
		this.partWidth = partWidth;
	}

	public int getPartHeight() {
		return partHeight;
	}

	public void setPartHeight(int partHeight) {
		this.partHeight = partHeight;
	}

	/** The points of an edge (draw2d Points), relative to the diagram; null for a node. */
	public List<?> getPolyline() {
		return polyline;
	}

	public void setPolyline(List<?> polyline) {
		this.polyline = polyline;
	}
}
