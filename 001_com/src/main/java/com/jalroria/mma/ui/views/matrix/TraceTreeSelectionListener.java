/*
 * On selection, clears the trace tree message and chooses a traversal. It then asks the trace tree
 * view to show the trace of the wrapped element within the panel's scopeRoot, in the direction set
 * by the inverse flag.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector;
import com.jalroria.mma.ui.views.tracetree.TraceTreeView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TraceTreeSelectionListener extends SelectionAdapter
{
    final MatrixPanel view;
    
	/** Wrapped table element. */
	private final EModelElement element;
	/** Direction setting. */
	private final boolean inverse;

	/**
	 * 
	 * @param anElement the clicked table element
	 * @param direction (inverse flag)
	 */
	TraceTreeSelectionListener(MatrixPanel view, EModelElement anElement, boolean direction)
	{
        this.view = view;
		element = anElement;
		inverse = direction;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e)
	{
		// Show Trace Tree view.
		TraceTreeView.clearMessage();
		Traversal finder;
		// The matrix model's own model access is used when present;
		// ReferenceCollector.allReferences is the fallback.
		if (view.matrixModel.getModelAccess() == null) {
			finder = ReferenceCollector.allReferences;
		}
		else {
			finder = view.matrixModel.getModelAccess();
		}
		// When neither source yields a traversal, nothing is shown.
		if (finder != null) {
			final EModelElement designObj = view.scopeRoot;
			TraceTreeView.instance.showTraceFor(finder, element, designObj, inverse);
		}
	}
}
