/*
 * Menu action that opens the matrix on incoming relationships of the chosen element and its
 * related elements, using an IncomingRelationsModel with an AllRelationshipsFilter.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.AllRelationshipsFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class IncomingRelationsAction extends BaseMatrixAction {

    public IncomingRelationsAction(EModelElement element, Shell shell) {
        super(element, shell, "All Incoming Relationships", Icons.INCOMING_RELATIONS.getImageDescriptor());
    }

    @Override
    public void run() {
        // The model keeps this action as its owner.
        super.openMatrix(new IncomingRelationsModel(this, element, new AllRelationshipsFilter()));
    }

}
