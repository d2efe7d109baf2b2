package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * A single selection dialog over a list of strings, opened when it is
 * constructed.
 */
public class SingleChoiceDialog extends ListDialog {
	/**
	 * Constructor. Creates and opens the dialog.
	 * 
	 * @param parentShell the parent shell
	 * @param title the title of the dialog
	 * @param description the message of the dialog
	 * @param choices the strings to choose from
	 * @param initialSelection the string selected initially
	 */
	public SingleChoiceDialog(Shell parentShell, String title, String description, String[] choices, String initialSelection) {
		// The constructor blocks until the dialog closes, because blockOnOpen is true and open()
		// is called last. Read the choice afterwards with getSelectedValue.
		super(parentShell);
		setLabelProvider(new LabelProvider());
		setContentProvider(new ArrayContentProvider());
		setInput(choices);
		setBlockOnOpen(true);
		setTitle(title);
		setMessage(description);
		List selections = new ArrayList();
		// The initial selection is wrapped as a one-element list, even if it is null.
		selections.add(initialSelection);
		setInitialElementSelections(selections);
		open();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The shell exists by the time the dialog area is built, so its icon can be set here.
		getShell().setImage(ImageRegistry.getInstance().windowIcon.getImage());
		return super.createDialogArea(parent);
	}

	/**
	 * Returns null when there is no result or not exactly one element.
	 */
	public String getSelectedValue() {
		Object[] result = getResult();
		if (result == null) return null;
		if (result.length != 1) return null;
		return (String)result[0];
	}  
}
