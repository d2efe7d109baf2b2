/*
 * Opens a guided change wizard for the current element over a list copy of the given items, and
 * reports a model change only when the dialog closes with OK.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.wizards.GuidedChangeWizard;
import com.jalroria.mma.ui.wizards.GuidedWizardDialog;

import java.util.ArrayList;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

class ChangeWizardAction extends ModelAction
{
	private final Set items;

	ChangeWizardAction(Shell parentShell, Problem selection, EModelElement element, Set items)
	{
		super(parentShell, selection, Icons.CHANGE, "Change " + ModelHelper.describeElement(element) + "...", element);
		this.items = items;
	}

	@Override
	public boolean execute()
	{
		//produce wizard
		GuidedChangeWizard wizard = new GuidedChangeWizard(this.element, new ArrayList(items), false);
		WizardDialog wizDlg = new GuidedWizardDialog(parentShell, wizard);
		wizDlg.open();
		// The return code is read after open; any code other than Window.OK, such as a cancel,
		// gives false.
		int i = wizDlg.getReturnCode();

		if (i == Window.OK)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
