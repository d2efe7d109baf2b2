/*
 * Quick fix that lets the user choose which elements of a preset set to remove from an owner's
 * diagram. The menu label is fixed at construction from the problem detail and the owner's
 * description. execute opens a checked selection dialog and removes only the items the user ticks.
 * No single element is passed to the superclass.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialogs.CheckedElementSelectionDialog;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

class RemoveFromDiagramAction extends ModelAction {

	private final EModelElement owner;

	/**
	 * Package-visible and not final; holds the candidates shown in the dialog.
	 */
	Set items;

	RemoveFromDiagramAction(final Shell shell, final Problem selection, final EModelElement owner, final Set set) {
		super(shell, selection, Icons.REMOVE, "Remove " + selection.getDetail() + " from " + ModelHelper.describeElement(owner) + "...", null);
		this.owner = owner;
		this.items = set;
	}

	@Override
	public boolean execute() {
		final String detail = "Remove selected " + this.getSelection().getDetail() + " from " + ModelHelper.describeElement(this.owner) + ".";
		final CheckedElementSelectionDialog dialog = new CheckedElementSelectionDialog(this.parentShell, "Remove from Diagram", detail, this.items);
		// Any result other than OK, such as cancel, leaves the model unchanged and reports false.
		if (dialog.open() == Window.OK) {
			ModelElementAccess.removeFromDiagram(owner, dialog.getSelectedItems());
			return true;
		} else {
			return false;
		}
	}
}
