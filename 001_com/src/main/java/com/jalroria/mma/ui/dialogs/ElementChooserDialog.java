/*
 * Lets the user pick one model element from a sorted list. The constructor itself opens the dialog
 * and blocks, so getSelectedElement can be called as soon as construction returns.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

public class ElementChooserDialog extends ListDialog {
	public ElementChooserDialog(Shell parentShell, String title, String description, Collection list, EModelElement selection) {
		super(parentShell);
		setLabelProvider(new ElementLabelProvider());
		setContentProvider(new CollectionContentProvider());
		setInput(ModelLabels.sortedCopy(list));
		setBlockOnOpen(true);
		setTitle(title);
		setMessage(description);
		List initial = new ArrayList();
		initial.add(selection);
		setInitialElementSelections(initial);
		open();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Sets the shared shell icon before the standard list area is built.
		getShell().setImage(ImageRegistry.getInstance().shellImage.getImage());
		return super.createDialogArea(parent);
	}

	public EModelElement getSelectedElement() {
		Object[] selection = getResult();
		// Gives null when there is no result, as after cancelling, and also when the result does
		// not hold exactly one element.
		if (selection == null) return null;
		return selection.length == 1 ? (EModelElement) selection[0] : null;
	}
}
