/*
 * Shows a blocking list dialog over a set of metamodel elements and reports the one chosen. The
 * constructor sets the providers, input and texts and then opens the dialog itself. When
 * construction returns, the user has already closed it, so getSelectedElement can be read straight
 * away.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.ImageRegistry;

/**
 * Dialog used to select a Metamodel element from a list.
 */
public class ElementPickerDialog extends ListDialog {

	@Override
	protected Control createDialogArea(Composite container) {
		getShell().setImage(ImageRegistry.getDefault().icon.getImage());
		return super.createDialogArea(container);
	}

	public ElementPickerDialog(Shell parentShell, String title, String message, Set elements) {
		super(parentShell);
		setLabelProvider(new ElementPickerLabelProvider());
		setContentProvider(new SetContentProvider());
		setInput(elements);
		setBlockOnOpen(true);
		setTitle(title);
		setMessage(message);
		// Because setBlockOnOpen(true) came first, this call returns only after the dialog closes.
		open();
	}

	public MetaClass getSelectedElement() {
		final Object[] result = getResult();
		if (result == null) return null;
		// Returns null when the dialog was cancelled or the result does not hold exactly one
		// element.
		return result.length == 1 ? (MetaClass) result[0] : null;
	}
}
