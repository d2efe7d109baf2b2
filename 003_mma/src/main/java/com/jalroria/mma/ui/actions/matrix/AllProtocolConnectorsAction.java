package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for populating the matrix view with all connectors that 
 * uses the selected protocol.
 */
class AllProtocolConnectorsAction extends BaseMatrixAction {

	/**
	 * Holds the protocol and every element that uses it; duplicates collapse.
	 * ProtocolConnectorFilter tests role types against this set.
	 */
	final Set protocolElements = new HashSet();
	
	AllProtocolConnectorsAction(EModelElement protocol, Shell shell) {
	    super(protocol, shell, "All Connectors using Protocol", null);
	    protocolElements.addAll(ModelElementAccess.getReferencingElements(protocol));
	    protocolElements.add(protocol);
	}
	
	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
	    super.openMatrix(new AllProtocolConnectorsPopulator(this).populate());
	}
	
}
