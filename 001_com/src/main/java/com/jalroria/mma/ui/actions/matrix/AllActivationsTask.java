/*
 * Builds matrix content for a ProtocolConnectorsAction as an AllActivationsSource. It uses a
 * ConnectorEndProvider over the action as the filter and the action's element as the selection
 * label, and collects under the given monitor.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.content.MatrixContent;

import org.eclipse.core.runtime.IProgressMonitor;

class AllActivationsTask extends MatrixPopulator {
	final ProtocolConnectorsAction owner;

	AllActivationsTask(ProtocolConnectorsAction action) {
		this.owner = action;
	}

	protected MatrixContent buildMatrix(IProgressMonitor monitor) {
		return new AllActivationsSource(new ConnectorEndProvider(owner), owner.element, monitor);
	}

}
