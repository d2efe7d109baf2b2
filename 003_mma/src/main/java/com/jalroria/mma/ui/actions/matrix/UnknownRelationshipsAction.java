/*
 * Action that opens a matrix of the element's relationships that have no known activation kind.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class UnknownRelationshipsAction extends BaseMatrixAction {
    public UnknownRelationshipsAction(EModelElement element, Shell shell) {
        super(element, shell, "All Unknown Relationships", Icons.UNKNOWN_RELATIONS.getImageDescriptor());
    }

    @Override
    public void run() {
    	// A new filter and source are made on each run. The source goes to the view directly,
    	// without a populator job.
    	UnknownRelationshipsFilter itemFilter = new UnknownRelationshipsFilter(this);
        super.openMatrix(new UnknownRelationshipsJob(this, element, itemFilter));
    }
}
