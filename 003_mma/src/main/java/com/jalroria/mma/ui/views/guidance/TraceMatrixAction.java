/*
 * A context-menu action that opens the trace matrix, filled from all activations of every kind
 * active on the reported metaclass's element. It receives nodes from GuidanceView.notifyListeners
 * and keeps only metaclasses of connection kinds.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.ContextAction;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.activation.AllActivationsSource;

import java.util.Set;

import org.eclipse.jface.action.IMenuManager;

class TraceMatrixAction extends ContextAction {
	final GuidanceView view;

	public TraceMatrixAction(GuidanceView view, IMenuManager targetContextMenu) {
		super(targetContextMenu, "Show all occurrences in Trace Matrix View", Icons.TRACE_MATRIX.getImageDescriptor(), "");
		this.view = view;
		setId("com.jalroria.mma.guidance.allinstances");
	}

	@Override
	public void run() {
		if (getValue() != null) {
			Metaclass spec = (Metaclass) getValue();
			// Uses all kinds of the element, not only the metaclass that was shown.
			Set kinds = ActivationManager.getInstance().getKindsOf(spec.getElement());
			MatrixView.openView();
			MatrixView.instance.setMatrix(new AllActivationsSource(kinds));
		}
	}

	protected Metaclass asOccurrence(Object value) {
		if (value instanceof Metaclass) {
			Metaclass metaclass = (Metaclass) value;
			// Metaclasses whose item kind is not a connection kind give no value, as do all other
			// objects.
			if (ModelReferenceFilter.isConnectionKind(metaclass.getItemKind())) {
				return metaclass;
			}
		}
		return null;
	}

	@Override
	protected Object computeValue(Object object) {
		return asOccurrence(object);
	}
}
