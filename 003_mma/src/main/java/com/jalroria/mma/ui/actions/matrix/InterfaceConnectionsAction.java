/*
 * Menu action that opens the matrix on interface usages found below the chosen element, through an
 * InterfaceConnectionsModel built from that element.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class InterfaceConnectionsAction extends BaseMatrixAction {

	protected InterfaceConnectionsAction(EModelElement element, Shell shell) {
        super(element, shell, TITLE, Icons.INTERFACE_CONNECTIONS.getImageDescriptor());
	}

    private static final String TITLE = "All Interface Connections";

	@Override
    public void run() {
		super.openMatrix(new InterfaceConnectionsModel(element));
	}
}
