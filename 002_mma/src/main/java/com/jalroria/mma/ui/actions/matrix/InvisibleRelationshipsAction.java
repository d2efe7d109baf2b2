package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.navigation.AllRelationshipsFilter;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

/**
 * Action over a set of selected elements. When run, it opens the matrix view on an
 * InvisibleRelationshipsMatrix for that set with an AllRelationshipsFilter.
 */
class InvisibleRelationshipsAction extends MatrixAction {
	
	public InvisibleRelationshipsAction(Set elements, Shell shell) {
		super(elements, shell, "All Invisible Relationships", Icons.relationInvisibleIcon.getImageDescriptor());	
	}
	
	@Override
	public void run() {
		super.openMatrix(new InvisibleRelationshipsMatrix(this, elements, new AllRelationshipsFilter()));
	}

}
