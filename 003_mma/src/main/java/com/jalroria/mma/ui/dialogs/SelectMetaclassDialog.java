package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Collection;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * Lets the user pick one metaclass among several that fit an element equally well.
 */
public class SelectMetaclassDialog extends ListDialog {

	public SelectMetaclassDialog(Shell parentShell, String title, String message, Collection candidates) {
		super(parentShell);
		setTitle(title);
		setMessage(message);
		setContentProvider(new ArrayContentProvider());
		setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((Metaclass) element).getName();
			}
		});
		setInput(candidates);
		setBlockOnOpen(true);
	}

	/**
	 * Opens the dialog and waits for it to close.
	 *
	 * @return the chosen metaclass, or <code>null</code> when the dialog is cancelled
	 */
	public Metaclass selectMetaclass() {
		open();
		Object[] result = getResult();
		if (result == null || result.length != 1) {
			return null;
		}
		return (Metaclass) result[0];
	}
}
