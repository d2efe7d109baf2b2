/*
 * Menu entry that opens the guided addition wizard in a GuidedWizardDialog for the current
 * selection and the candidate kinds gathered by the add menu; each run copies the set into a new
 * ArrayList, so the wizard gets a list of the set's content at that moment.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.wizards.GuidedAdditionWizard;
import com.jalroria.mma.ui.wizards.GuidedWizardDialog;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

final class GuidedAddAction extends Action {

	private final IItemSelection selection;
	private final Set elements;
	private final Shell shell;

	GuidedAddAction(Shell shell, IItemSelection selection, Set elements) {
		super("Guided Addition...", Icons.guidanceViewIcon.getDescriptor());

		this.selection = selection;
		this.elements = elements;
		this.shell = shell;
	
		setToolTipText("");
	}

	public void run() {
		WizardDialog dialog = new GuidedWizardDialog(shell,
				new GuidedAdditionWizard(selection, new java.util.ArrayList(elements)));
		dialog.open();
	}
}
