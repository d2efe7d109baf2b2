/*
 * Menu action used when the selected item is itself a connection kind; it opens a direct relation
 * matrix for the selected elements.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class SelectedElementMatrixAction extends MatrixAction {
	private final Metaclass element;

	SelectedElementMatrixAction(Shell shell, Set selectedElements, Metaclass selectedItem) {
		// The label is the selection count, then " selected ", then the public metaclass name,
		// e.g. "2 selected " followed by that name; the icon comes from the selected metaclass.
		super(shell, selectedElements, selectedElements.size() + " selected "
				+ selectedItem.getPublicMetaclassOrSelf().getName(), ImageProvider.getElementImageDescriptor(shell.getDisplay(), selectedItem));
		element = selectedItem;
	}

	@Override
	public void run() {
		MatrixView.openView();
		MatrixView.instance.setMatrix(new SelectedRelationsMatrixJob(elements, element));
	}
}
