package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.modelaccess.relations.RelationScope;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.sources.MatrixSource;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

class ElementKindMatrixAction extends ChartLaunchAction {

	final RelationScope kind;

	ElementKindMatrixAction(final Shell shell, final Set selection, final RelationScope kind, final ImageDescriptor icon) {
		// The scope's label is used as the menu text.
		super(shell, selection, (String)kind.getLabel(), icon);
		this.kind= kind;
	}

	@Override
	public void run() {
		// The view is opened first, then the matrix is computed through the populator.
		MatrixView.open();
		final ElementKindMatrixTask task= new ElementKindMatrixTask(this);
		final MatrixSource view= task.populate(shell);
		MatrixView.instance.showMatrix(view);
	}

}
