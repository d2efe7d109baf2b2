/*
 * Action for one element. When run, it builds an InvisibleConnectionsMatrix for that element and
 * passes it to the inherited runTask, which receives an already computed matrix.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class InvisibleConnectionsAction extends ModelElementAction {

    private static final String title = "Invisible Connections";

    protected InvisibleConnectionsAction(EModelElement element, Shell shell) {
        super(element, shell, title, Icons.relationInvisibleIcon.getImageDescriptor());
    }

    @Override
    public void run() {
        super.runTask(new InvisibleConnectionsMatrix(element));
    }

}
