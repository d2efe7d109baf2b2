/*
 * Matrix node for a capsule-level endpoint in CapsuleConnectorMatrix, labelled by its element's
 * display name and carrying the element path it was built from.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.readonly.HasElementList;

class CapsulePathItem extends MatrixNode implements HasElementList {

	private final List path;
	final CapsuleConnectorMatrix connectorMatrix;

	public CapsulePathItem(CapsuleConnectorMatrix owner, EModelElement element,
			List path) {
		super(owner, element, false);
		connectorMatrix = owner;
		this.path = path;
	}

	public String getName() {
		EModelElement action = getElement();
		return ModelElementHelper.getDisplayName(action);
	}

	/**
	 * Returns the list given to the constructor as is, which CapsuleConnectorMatrix supplies
	 * already read-only.
	 */
	public List getElements() {
		return path;
	}
}
