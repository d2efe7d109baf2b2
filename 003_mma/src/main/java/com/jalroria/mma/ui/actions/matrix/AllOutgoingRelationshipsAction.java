package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.AllRelationshipsFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Action that opens the matrix with all outgoing relationships of the element.
 */
class AllOutgoingRelationshipsAction extends BaseMatrixAction {   
    
	public AllOutgoingRelationshipsAction(EModelElement element, Shell shell) {
		super(element, shell, "All Outgoing Relationships", Icons.OUTGOING.getImageDescriptor());
	}
	
	/**
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	@Override
	public void run() {
        // Each run builds a new job and a fresh filter, so no state carries over from an earlier
        // run.
        super.openMatrix(new AllOutgoingRelationshipsJob(this, element, new AllRelationshipsFilter()));
	}

}
