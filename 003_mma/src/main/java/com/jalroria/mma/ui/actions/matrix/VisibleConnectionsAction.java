/*
 * Action labelled "Visible Connections" that hands a VisibleConnectionsJob for its element
 * directly to the matrix view.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class VisibleConnectionsAction extends BaseMatrixAction {
    private static final String visibleConnectionsLabel = "Visible Connections";

    protected VisibleConnectionsAction(EModelElement element, Shell shell) {
        super(element, shell, visibleConnectionsLabel, Icons.VISIBLE_CONNECTIONS.getImageDescriptor());
    }

    @Override
    public void run() {
        // The job collects its elements while it is constructed, before the view receives it.
        super.openMatrix(new VisibleConnectionsJob(element));
    }

}
