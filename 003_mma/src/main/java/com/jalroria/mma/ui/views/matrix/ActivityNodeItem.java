/*
 * Matrix node standing for one UML activity node inside an ActivityFlowMatrix, labelled with the
 * display name of the element it wraps.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ActivityNode;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

class ActivityNodeItem extends MatrixNode {

	final ActivityFlowMatrix flowMatrix;

	public ActivityNodeItem(ActivityFlowMatrix owner, ActivityNode element,
			List path) {
		super(owner, element, false);
		flowMatrix = owner;
	}

	public String getName() {
		EModelElement action = super.getElement();
		return ModelElementHelper.getDisplayName(action);
	}
}
