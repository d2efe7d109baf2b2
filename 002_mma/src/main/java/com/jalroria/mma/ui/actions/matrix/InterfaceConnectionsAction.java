/*
 * Action for one element. When run, it builds an InterfaceConnectionsMatrix for that element and
 * passes it to the inherited runTask. The matrix computes its content in its constructor, so the
 * work starts in run.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class InterfaceConnectionsAction extends ModelElementAction {

    private static final String title = "All Interface Connections";

    protected InterfaceConnectionsAction(EModelElement element, Shell shell) {
        super(element, shell, title, Icons.interfaceConnectionIcon.getImageDescriptor());
    }

    @Override
    public void run() {
        super.runTask(new InterfaceConnectionsMatrix(element));
    }

}
