/*
 * Menu action for a protocol that gathers the connectors using it and opens a matrix through
 * ProtocolConnectorsLoadJob, which reads this action's element.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * UI class to show matrix relating all connectors to ports.
 * 
 * @see ProtocolConnectorsLoadJob
 */
class ProtocolConnectorsAction extends BaseMatrixAction {

	final Set connectors = new HashSet();

	ProtocolConnectorsAction(EModelElement protocol, Shell shell) {
		super(protocol, shell, "All Connectors using Protocol", null);
		// The protocol joins its connectors in the set, so ProtocolConnectorFilter.resolveTarget
		// also accepts ports whose type is the protocol itself.
		connectors.addAll(ModelElementAccess.getConnectorsUsing(protocol));
		connectors.add(protocol);
	}

	@Override
	public void run() {
		ProtocolConnectorsLoadJob populator = new ProtocolConnectorsLoadJob(
			this);
		super.openMatrix(populator.populate());
	}
	
	
}
