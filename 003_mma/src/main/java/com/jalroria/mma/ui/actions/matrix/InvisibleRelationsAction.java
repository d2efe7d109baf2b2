/*
 * Menu action that opens the matrix on relationships of the chosen element that appear on no
 * diagram, using an InvisibleRelationsModel with an AllRelationshipsFilter.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.AllRelationshipsFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class InvisibleRelationsAction extends BaseMatrixAction {

    public InvisibleRelationsAction(EModelElement element, Shell shell) {
        super(element, shell, "All Invisible Relationships", Icons.INVISIBLE_RELATIONS.getImageDescriptor());
    }

    @Override
    public void run() {
        super.openMatrix(new InvisibleRelationsModel(this, element, new AllRelationshipsFilter()));
    }
}
