/*
 * Menu action for one PortConnectorsJob. Its label comes from the job, and the constructor builds
 * a ConnectorCollaborationFilter for the job's protocol. run passes both to
 * PortConnectorsPopulator through the package-visible fields.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.ElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Action that opens the matrix with the ports connected through a protocol.
 */
class PortConnectorsAction extends BaseMatrixAction {

    final PortConnectorsJob job;
    ElementFilter filter;
    
    public PortConnectorsAction(Shell shell, EModelElement element, PortConnectorsJob job) {
        super(element, shell, job.getLabel(), null);
        this.job = job;
        this.filter = new ConnectorCollaborationFilter(this, job.getProtocol());
    }
    
    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
        super.openMatrix(new PortConnectorsPopulator(this).populate());
    }

}
