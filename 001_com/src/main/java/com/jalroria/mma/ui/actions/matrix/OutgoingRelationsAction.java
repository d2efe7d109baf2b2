/*
 * Menu action "All Outgoing Relationships" with the outgoing icon. Running it opens in the matrix
 * an OutgoingRelationsSource over its element with a new RelationFilter.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.RelationFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class OutgoingRelationsAction extends MatrixViewAction {

	public OutgoingRelationsAction(EModelElement ctx, Shell parentShell) {
		super(ctx, parentShell, "All Outgoing Relationships", ImageRegistry.getIcons().outgoingIcon.getImageDescriptor());
	}

	public void run() {
		super.openInMatrix(new OutgoingRelationsSource(this, element, new RelationFilter()));
	}

}
