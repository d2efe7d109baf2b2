/*
 * Menu action for a bidirectional link under the cursor that shows a direct relation matrix of the
 * selection. A 2-element selection is labelled "2 selected " followed by the link's metaclass
 * name.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ElementDescriptor;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class SelectedElementMatrixAction extends ChartLaunchAction {

	private final Metaclass item;

	SelectedElementMatrixAction(final Shell shell, final Set selection, final Metaclass element) {
		super(shell, selection,  selection.size() + " selected " + element.getMetaClass().getName(), ElementDescriptor.getElementDescriptor(shell.getDisplay(), element));
		this.item= element;
	}

	@Override
	public void run() {
		// Opens the view before showMatrix is called on MatrixView.instance.
		MatrixView.open();
		final SelectedRelationsMatrixView view= new SelectedRelationsMatrixView(selection, item);
		MatrixView.instance.showMatrix(view);
	}

}
