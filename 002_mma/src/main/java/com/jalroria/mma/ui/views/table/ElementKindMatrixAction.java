/*
 * Menu action that builds and shows an interconnection matrix of the selection, restricted to one
 * reference filter whose name becomes the entry's label.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

class ElementKindMatrixAction extends ChartLaunchAction {

	/**
	 * Read by ElementKindMatrixTask together with the inherited selection.
	 */
	final ModelReferenceFilter kind;

	ElementKindMatrixAction(final Shell shell, final Set selection, final ModelReferenceFilter kind, final ImageDescriptor icon) {
		super(shell, selection, (String)kind.getName(), icon);
		this.kind= kind;
	}

	@Override
	public void run() {
		// The view is opened before population, and the populated result is then set on it.
		MatrixView.openView();
		final ElementKindMatrixTask task= new ElementKindMatrixTask(this);
		final ActivationSource view= task.populate();
		MatrixView.instance.setMatrix(view);
	}

}
