/*
 * Menu action named after a reference filter. When run, it opens the matrix view and fills it with
 * the interrelations of the selected elements under that filter.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

class RelationKindMatrixAction extends MatrixAction {
	final ModelReferenceFilter kind;

	RelationKindMatrixAction(Shell shell, Set selectedElements, ModelReferenceFilter relationType, ImageDescriptor icon) {
		super(shell, selectedElements, (String) relationType.getName(), icon);
		kind = relationType;
	}

	@Override
	public void run() {
		MatrixView.openView();
		// The view is opened before populating, whereas the menu handlers populate first and open
		// the view only on a non-null result.
		MatrixView.instance.setMatrix(new RelationKindMatrixJobFactory(this).populate());
	}
}
