/*
 * Action labelled "All Nodes", with no image, that opens the matrix an AllNodesJob produces for
 * its element.
 */
package com.jalroria.mma.ui.actions.matrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class AllNodesAction extends BaseMatrixAction {
    public AllNodesAction(EModelElement element, Shell shell) {
        super(element, shell, "All Nodes", null);
    }

    @Override
    public void run() {
        super.openMatrix(new AllNodesJob(this).populate());
    }

}
