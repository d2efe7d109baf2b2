/*
 * Menu action that clears the trace tree message and shows the trace tree for one element. It
 * follows the matrix model's own traversal, or all references when the model has none, and passes
 * along the panel's scope root.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.views.tracetree.TraceTreeView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TraceTreeSelectionAdapter extends SelectionAdapter
{
	
	final MatrixPanel matrixView;
	
	private final EModelElement element;
	
	/**
	 * Passed through as the last argument of showTraceFor; addTraceTreeMenuItem supplies its
	 * incoming flag.
	 */
	private final boolean flag;
	
	TraceTreeSelectionAdapter(final MatrixPanel matrixView, EModelElement element, boolean flag)
	{
		this.matrixView = matrixView;
		this.element = element;
		this.flag = flag;
	}
	
	public void widgetSelected(SelectionEvent event)
	{
		TraceTreeView.clearMessage();
		Traversal traversal;
		// Falls back to the all-references traversal when the model offers no access of its own.
		if (matrixView.matrixModel.getModelAccess() == null)
		{
			traversal = ModelReferenceFilter.allReferences;
		}
		else
		{
			traversal = matrixView.matrixModel.getModelAccess();
		}
		if (traversal != null)
		{
			// scopeRoot is null for an unfiltered panel and is passed on unchanged.
			final EModelElement scope = matrixView.scopeRoot;
			TraceTreeView.instance.showTraceFor(traversal, element, scope, flag);
		}
	}
	
}
