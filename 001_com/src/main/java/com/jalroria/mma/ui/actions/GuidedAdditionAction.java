package com.jalroria.mma.ui.actions;

import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.wizards.GuidedAdditionWizard;
import com.jalroria.mma.ui.wizards.GuidedWizardDialog;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the guided addition wizard for the selection.
 */
final class GuidedAdditionAction extends Action {
	
	/**
	 * Base objects   
	 */
	private final IItemSelection selection;
	private final List items;
	private final Shell shell;

	/**
	 * @param shell the parent shell
	 * @param selection the current selection
	 * @param items the kinds that can be added
	 */
	GuidedAdditionAction(Shell shell, IItemSelection selection, List items) {
		super("Guided Addition...");
		this.selection = selection;
		this.items = items;
		this.shell = shell;
		setToolTipText(""); 
	}
	
	@Override
	public void run() {
		// A new wizard is built on each run, always from the selection and kinds captured when the
		// menu was created.
		GuidedAdditionWizard wizard = new GuidedAdditionWizard(selection, items);
		GuidedWizardDialog dialog = new GuidedWizardDialog(shell, wizard);
		dialog.open();		
	}

}
