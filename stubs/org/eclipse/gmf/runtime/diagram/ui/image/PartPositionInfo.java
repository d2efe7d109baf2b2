/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * where one view of a diagram lies on it. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.image;

import org.eclipse.gmf.runtime.notation.View;

public class PartPositionInfo {
	private View view;
	private int partX;
	private int partY;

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
}
