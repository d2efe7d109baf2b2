/*
 * Menu action labelled "All Outgoing Relations" that opens the matrix view for the selected
 * elements with no target kind.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class AllOutgoingRelationsAction extends MatrixAction {
	AllOutgoingRelationsAction(Shell shell, Set selectedElements) {
		super(shell, selectedElements, "All Outgoing Relations", Icons.OUTGOING_RELATIONS.getDescriptor());
	}

	@Override
	public void run() {
		MatrixView.openView();
		// The null target makes OutgoingMatrixJob use the filter for all references and the title
		// "All outgoing".
		MatrixView.instance.setMatrix(new OutgoingMatrixJob(elements, null));
	}
}
