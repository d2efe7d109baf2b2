/*
 * Menu action "All Unknown Relationships" with the unknown icon. Running it opens in the matrix an
 * UnknownRelationshipsAction over the element, filtered by an UnknownRelationsFilter tied to this
 * action.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class UnknownRelationsAction extends MatrixViewAction {

	public UnknownRelationsAction(EModelElement ctx, Shell parentShell) {
		super(ctx, parentShell, "All Unknown Relationships", ImageRegistry.getIcons().unknownIcon.getImageDescriptor());
	}

	public void run() {
		super.openInMatrix(new UnknownRelationshipsAction(this, element, new UnknownRelationsFilter(this)));
	}

}
