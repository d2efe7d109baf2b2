/*
 * Offers an action on classifier or packager metaclasses that builds an interconnection matrix
 * between the trace table's selected elements and the chosen metaclass. The matrix is then shown
 * in the matrix view. The build runs through ElementMatrixJob, which reads reversed and tableModel
 * back from this object.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ItemActionHandler;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import java.util.Set;

class ClassifierMatrixAction implements ItemActionHandler {

    /**
     * When true, the selected elements go first in the matrix constructor and the chosen metaclass
     * goes second.
     */
    final boolean reversed;

	final TraceMatrixMenu tableModel;

    public ClassifierMatrixAction(TraceMatrixMenu traceTable, boolean selectionFirst) {
        tableModel = traceTable;
        reversed = selectionFirst;
    }

	/* (non-Javadoc)
	 * @see com.jalroria.mma.ui.common.ItemActionHandler#accepts(Metaclass)
	 */
	@Override
	public boolean accepts(Metaclass element) {
        ItemKindCategory category = element.getItemKind().getCategory();
        Set related = ActivationManager.getInstance().getElementsOfKind(element);
		// Both conditions must hold: the kind category is CLASSIFIER or PACKAGER, and
		// ActivationManager knows at least one element of this kind.
		if ((ItemKindCategory.CLASSIFIER.equals(category) || ItemKindCategory.PACKAGER.equals(category))
        		&& !related.isEmpty()) {
        	return true;
        } else {
            return false;
        }
	}

	/* (non-Javadoc)
	 * @see com.jalroria.mma.ui.common.ItemActionHandler#perform(Metaclass)
	 */
	@Override
	public void perform(Metaclass element) {
        ElementMatrixJob job = new ElementMatrixJob(this, element);
        ActivationSource view = job.populate();
		if (view != null) {
	        MatrixView.openView();
	        MatrixView.instance.setMatrix(view);
		}
	}
}
