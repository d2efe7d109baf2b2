/*
 * Menu action that opens its wizard in a GuidedWizardDialog over its shell each time it runs; both
 * are fixed at construction, and the caller sets the text.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.ui.wizards.GuidedWizardDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;

final class GuidedActivationMenuItemAction extends Action {
    private final Wizard wizard;
    private final Shell shell;

    GuidedActivationMenuItemAction(Shell shell, Wizard wizard) {
        this.wizard = wizard;
        this.shell = shell;
    }

    @Override
    public void run() {
        new GuidedWizardDialog(shell, wizard).open();
    }
}
