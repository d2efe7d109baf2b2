/*
 * Menu action that opens the activity-flows matrix for an element. It keeps the label and the
 * exclusion setting so that its job can read them.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.ElementExclusion;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class ActivityFlowsAction extends BaseMatrixAction {

    final ElementExclusion matrixType;
    final String label;

    public ActivityFlowsAction(Shell shell, EModelElement element, String label, ElementExclusion matrixType) {
        super(element, shell, label, null);
        this.matrixType = matrixType;
        this.label = label;
    }

    @Override
    public void run() {
        // openMatrix shows nothing when populate returns null.
        super.openMatrix(new ActivityFlowsActionJob(this).populate());
    }

}
