/*
 * Offers an action on relation metaclasses that opens the matrix view with an
 * AllOutgoingMatrixView. The matrix is built from the trace table's selected elements and the
 * chosen relation metaclass.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ItemActionHandler;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.Set;

class RelationMatrixAction implements ItemActionHandler {

	final TraceMatrixMenu tableModel;

    public RelationMatrixAction(TraceMatrixMenu traceTable) {
        tableModel = traceTable;
    }

	@Override
	public boolean accepts(Metaclass relation) {
        ItemKindCategory category = relation.getItemKind().getCategory();
        Set related = ActivationManager.getInstance().getElementsOfKind(relation);
        // Only relation metaclasses for which ActivationManager reports at least one element are
        // accepted.
        if (ItemKindCategory.RELATION.equals(category) && !related.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.jalroria.mma.ui.common.ItemActionHandler#perform(Metaclass)
	 */
	@Override
	public void perform(Metaclass origin) {
        // The view is opened before its shared instance receives the matrix, which is built
        // directly here rather than through a populator job.
        MatrixView.openView();
        MatrixView.instance.setMatrix(new AllOutgoingMatrixView(tableModel.selectedElements, origin));
	}
}
