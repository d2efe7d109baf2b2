/*
 * Menu entry that opens the guided change wizard in a WizardHost dialog for one element and the
 * alternatives collected by the change menu; a new wizard is built on each run and always receives
 * false as its third argument.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.wizards.GuidedChangeWizard;
import com.jalroria.mma.ui.wizards.WizardHost;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

final class GuidedChangeAction extends Action {

	private final EModelElement element;
	private final Set elements;
	private final Shell shell;

	GuidedChangeAction(Shell shell, EModelElement element, Set elements) {
		super("Guided Change...", Icons.guidanceViewIcon.getDescriptor());

		this.element = element;
		this.elements = elements;
		this.shell = shell;
	
		setToolTipText("");
	}

	public void run() {
		WizardDialog dialog = new WizardHost(shell,
				new GuidedChangeWizard(element, elements, false));
		dialog.open();
	}
}
