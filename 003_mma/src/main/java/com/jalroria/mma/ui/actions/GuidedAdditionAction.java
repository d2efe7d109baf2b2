package com.jalroria.mma.ui.actions;

import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.wizards.GuidedAdditionWizard;
import com.jalroria.mma.ui.wizards.GuidedWizardDialog;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Adapts the element wizard for use in this action.
 */
final class GuidedAdditionAction extends Action {

	private final IItemSelection selection;

	private final List items;

	private final Shell shell;

	/**
	 * Guided addition action.
	 * 
	 * @param shellParam
	 *            The shell
	 * @param sel
	 *            The selection
	 * @param candidates
	 *            The sorted candidate Metaclasses.
	 */
	GuidedAdditionAction(final Shell shellParam, final IItemSelection sel, final List candidates) {
		// The tooltip is set to the empty string below.
		super("Guided Addition...", Icons.GUIDED_ADDITION.getImageDescriptor());

		selection = sel;
		// The list is stored as given, in the order the caller sorted it.
		items = candidates;
		shell = shellParam;

		// tooltip
		this.setToolTipText("");
	}

	/**
	 * Runs the action.
	 */
	public void run() {

		// create wizard and wizard dialog
		WizardDialog dialog =
				new GuidedWizardDialog(shell, new GuidedAdditionWizard(selection, items));
		// The wizard receives the selection and the full candidate list, not just a single kind.
		dialog.open();
	}
}
