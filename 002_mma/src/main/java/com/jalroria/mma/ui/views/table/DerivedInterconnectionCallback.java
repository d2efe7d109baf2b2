/*
 * Item callback for the derived-interconnections submenu. It offers only directional link
 * metaclasses that have at least one element. When one is chosen it computes an interconnection
 * matrix through DerivedInterconnectionTask and shows it in the matrix view.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.relations.ConnectionItems;
import com.jalroria.mma.ui.common.ItemActionHandler;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import java.util.Set;

class DerivedInterconnectionCallback implements ItemActionHandler {

	final TraceMatrixMenu owner;

	public DerivedInterconnectionCallback(final TraceMatrixMenu owner) {
		this.owner= owner;
	}

	@Override
	public boolean accepts(final Metaclass element) {
		// Non-directional metaclasses are rejected before any element lookup.
		if (ConnectionItems.isDirectionalLink(element)) {
			final Set related= ActivationManager.getInstance().getElementsOfKind(element);
			if (related.isEmpty()) return false;
			return true;
		} else return false;
	}
	
	@Override
	public void perform(final Metaclass element) {
		final DerivedInterconnectionTask task= new DerivedInterconnectionTask(this, element);
		final ActivationSource source= task.populate();
		// A null source leaves the view unopened, so nothing is shown when population yields no
		// matrix.
		if (source != null) {
			MatrixView.openView();
			MatrixView.instance.setMatrix(source);
		}
	}


}
