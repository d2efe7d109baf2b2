/*
 * Menu action whose text and icon come from its filter. Each run opens in the matrix a new
 * FilteredViewSource over the element, using the filter's label as the selection and passing on
 * the nestedOk flag.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.detail.ElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class ViewFilterAction extends MatrixViewAction {
	final TraceMatrixAction owner;
	private final ElementFilter filter;
	private final boolean nested;

	public ViewFilterAction(TraceMatrixAction owner, EModelElement ctx, Shell parentShell, ElementFilter f, boolean nestedOk) {
		super(ctx, parentShell, f.getLabel(), f.getImageDescriptor());
		this.owner = owner;
		filter = f;
		nested = nestedOk;
	}

	public void run() {
		super.openInMatrix(new FilteredViewSource(element, filter, filter.getLabel(), nested));
	}

}
