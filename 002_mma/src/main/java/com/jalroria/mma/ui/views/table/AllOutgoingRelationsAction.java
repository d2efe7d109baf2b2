/*
 * Menu action that shows every outgoing relation of the current selection in the matrix view, with
 * no metaclass filter.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class AllOutgoingRelationsAction extends ChartLaunchAction {

	AllOutgoingRelationsAction(final Shell shell, final Set selection) {
		super(shell, selection,  "All Outgoing Relations", Icons.outgoingIcon.getImageDescriptor());
	}

	@Override
	public void run() {
		// The view is opened first; showMatrix is then called on the static MatrixView.instance.
		MatrixView.open();
		final AllOutgoingMatrixView view= new AllOutgoingMatrixView(selection, null);
		MatrixView.instance.showMatrix(view);
	}

}
