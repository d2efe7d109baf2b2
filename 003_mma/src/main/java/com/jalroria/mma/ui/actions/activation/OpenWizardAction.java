/*
 * Action that ActivationMenu uses to open a wizard in a GuidedWizardDialog on the given shell;
 * callers set its text and icon after construction.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.ui.wizards.GuidedWizardDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;

final class OpenWizardAction extends Action {
    private final Wizard wizard;
    private final Shell shell;

    OpenWizardAction(Shell shell, Wizard wizard) {
        this.wizard = wizard;
        this.shell = shell;
    }

    @Override
    public void run() {
        new GuidedWizardDialog(shell, wizard).open();
    }
}
