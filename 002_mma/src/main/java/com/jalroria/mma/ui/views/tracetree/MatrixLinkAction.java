/*
 * Menu action that opens the matrix view and shows a matrix built from the given elements through
 * a MatrixTraceCommand that refers back to this action. A non-null metaclass option supplies the
 * item's text and icon, while null makes it the catch-all "All Relationships" entry.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Device;

final class MatrixLinkAction extends Action {

	final Metaclass relation;
	private final Set elements;
	final ShowInMatrixAction owner;

	public MatrixLinkAction(final ShowInMatrixAction actionProvider, final Device device, final Metaclass option,
		final Set elements) {
		super("Link");
		this.owner = actionProvider;
		this.relation = option;
		this.elements = elements;

		// A null option stands for every relationship kind and gets the generic relation icon.
		if (option != null) {
			setImageDescriptor(ImageProvider.getElementImageDescriptor(device, option));
			setText(Dialogs.toMenuText(option.getName()));
		} else {
			setImageDescriptor(Icons.relationAllIcon.getDescriptor());
			setText("All Relationships");
		}
		setEnabled(true);
	}

	@Override
	public void run() {
		MatrixView.open();
		MatrixView.instance.showMatrix(new MatrixTraceCommand(this, this.elements));
	}
}
