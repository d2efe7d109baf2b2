/*
 * Action that takes its label from a CapsuleConnectorsAction option and, when run, opens the
 * matrix that a MatrixLoadTask populates for it.
 */
package com.jalroria.mma.ui.actions.matrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class CapsuleConnectorAction extends BaseMatrixAction {
    final CapsuleConnectorsAction option;

    public CapsuleConnectorAction(Shell shell, EModelElement element, CapsuleConnectorsAction option) {
        super(element, shell, option.getLabel(), null);
        this.option = option;
    }

    @Override
    public void run() {
        super.openMatrix(new MatrixLoadTask(this).populate());
    }
}
