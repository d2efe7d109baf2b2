package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.tracetree.TraceTreeView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Navigates to the Trace Tree View.
 */
class TraceTreeSelectionListener extends SelectionAdapter {

    /** The opened matrix view */
    final ConnectionMatrixView content;

    /** The selected element */
    private final EModelElement element;

    /** Trace direction */
    private final boolean sourceSide;

    /**
     * Constructor.
     * 
     * @param content
     *            the opened matrix view
     * @param element
     *            the selected element
     * @param source
     *            if <code>true</code>, selected element is source node, otherwise target node
     */
    TraceTreeSelectionListener(ConnectionMatrixView content,
            EModelElement element, boolean source) {
        this.content = content;
        this.element = element;
        this.sourceSide = source;
    }

    /**
     * The view is shown first because TraceTreeView.instance is used afterwards.
     */
    public void widgetSelected(SelectionEvent e) {
    	TraceTreeView.showView();
    	Traversal navigator;
    	// Falls back to all references when the matrix options define no navigator.
    	if (content.options.getNavigator() == null) {
    	  navigator = ModelReferenceFilter.allReferences;
    	} else {
        navigator = content.options.getNavigator();
    	}
    	if (navigator != null) {
    	  EModelElement source = content.scopeElement;
	      // The trace runs from the matrix scope element, with the direction flag inverted: a
	      // source-side element is passed as false.
	      TraceTreeView.instance.showTraceWithRelation(
	          navigator, element, source, !sourceSide);

	    }
      
    }

}
