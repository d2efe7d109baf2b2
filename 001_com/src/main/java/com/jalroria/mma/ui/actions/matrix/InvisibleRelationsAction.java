/*
 * Menu action "All Invisible Relationships" with the invisible icon. Running it opens the view
 * with an InvisibleRelationshipsAction built from this action, its element and a new
 * RelationFilter.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.RelationFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class InvisibleRelationsAction extends ParentMouseMoveListener {

	public InvisibleRelationsAction(EModelElement ctx, Shell parentShell) {
		super(ctx, parentShell, "All Invisible Relationships", ImageRegistry.getIcons().invisibleIcon.getImageDescriptor());
	}

	public void run() {
		super.openView(new InvisibleRelationshipsAction(this, element, new RelationFilter()));
	}

}
