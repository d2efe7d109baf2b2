/*
 * Menu action for a single element. When run, it opens the matrix view on an
 * IncomingRelationshipsMatrix for that element with an AllRelationshipsFilter. The label and the
 * incoming icon are passed to the base constructor.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.navigation.AllRelationshipsFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class AllIncomingRelationshipsAction extends BaseMatrixAction {

    public AllIncomingRelationshipsAction(EModelElement element, Shell shell) {
        super(element, shell, "All Incoming Relationships", Icons.incomingIcon.getImageDescriptor());
    }

    @Override
    public void run() {
        super.openMatrix(new IncomingRelationshipsMatrix(this, element, new AllRelationshipsFilter()));
    }
}
