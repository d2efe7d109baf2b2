/*
 * Collects into matches every element that an ElementFilter maps to, found by starting at the
 * element of each Activation the default ActivationManager reports as active and recursing
 * non-transitively through related elements. The constructor runs the collection under the
 * caller's monitor, and refresh repeats it under a NullProgressMonitor. Every item is accepted as
 * a selection.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.detail.ElementFilter;
import com.jalroria.mma.ui.views.matrix.content.AbstractMatrixContent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

class AllActivationsSource extends AbstractMatrixContent {
	
	private final ElementFilter filter;
	private Object selection;

	public AllActivationsSource(ElementFilter filter, Object selectionLabel, IProgressMonitor monitor) {
		this.filter = filter;
		selection = selectionLabel;
		// The full walk runs here, so construction throws OperationCanceledException if the
		// monitor is cancelled.
		collectRelations(monitor);
	}

	public String getRejectionMessage(EModelElement item) {
		return null;
	}


	public Object getSelection() {
		return selection;
	}

	public Object getElements() {
		return "All activations";
	}

	public void refresh() {
		// The catch keeps refresh from propagating OperationCanceledException out of
		// collectRelations.
		try {
			collectRelations(new NullProgressMonitor());
		} catch(OperationCanceledException e) {
		}
	}

	private void collectRelations(IProgressMonitor monitor) {
		Set active = ActivationManager.getDefaultManager().getActive();
		// matches is replaced rather than cleared, so each collection starts from an empty set.
		matches = new HashSet();
		int count = 0;
		for(Iterator iter = active.iterator(); iter.hasNext();) {
			Activation target = (Activation) iter.next();
			count++;
			monitor.worked(1);
			if(monitor.isCanceled()) {
				throw new OperationCanceledException();
			}
			// The progress text changes only on every tenth activation, e.g. after 10, 20 and 30,
			// and shows the running match count.
			if(count%10 == 0) {
				monitor.subTask("Models traversed: " + count + " Relationships found: " + matches.size());
			}
			collectRelated(target.getElement(), filter, matches, monitor);
		}
	}

	protected void collectRelated(EModelElement user, ElementFilter filter, Set collected, IProgressMonitor monitor) {
		EModelElement src = filter.filter(user);
		if(src != null) {
			collected.add(src);
		}

		Set children = ModelElementAccess.getRelatedElements(user, false);
		for(Iterator iter = children.iterator(); iter.hasNext();) {
			collectRelated((EModelElement) iter.next(), filter, collected, monitor);
		}
	}

}
