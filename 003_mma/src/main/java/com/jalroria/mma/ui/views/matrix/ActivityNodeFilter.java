/*
 * Exclusion rule for matrix nodes based on the kind of UML element they wrap, switched by two
 * flags.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ActivityFinalNode;
import org.eclipse.uml2.uml.ControlNode;
import org.eclipse.uml2.uml.InitialNode;
import org.eclipse.uml2.uml.Pin;

public class ActivityNodeFilter implements ElementExclusion {

	private final boolean includeControlNodes;
	private final boolean includePins;

	public ActivityNodeFilter(boolean includeControlNodes, boolean includePins) {
		this.includeControlNodes = includeControlNodes;
		this.includePins = includePins;
	}

	/**
	 * With the control-node flag set, control nodes other than initial and activity final nodes
	 * are excluded; with the pin flag set, pins are excluded; anything that is not a MatrixNode is
	 * kept.
	 */
	public boolean isExcluded(EModelElement element) {
		if ((element instanceof MatrixNode)) {
			EModelElement nested = ((MatrixNode) element).getElement();
			if (includeControlNodes && (nested instanceof ControlNode)
					&& (!(nested instanceof ActivityFinalNode))
					&& (!(nested instanceof InitialNode)))
				return true;
			if (includePins && (nested instanceof Pin))
				return true;
		}
		return false;
	}

}
