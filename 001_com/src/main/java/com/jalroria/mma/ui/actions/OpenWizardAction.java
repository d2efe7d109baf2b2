package com.jalroria.mma.ui.actions;

import com.jalroria.mma.ui.wizards.GuidedChangeWizard;
import com.jalroria.mma.ui.wizards.GuidedWizardDialog;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Open the specified wizard.
 */
final class OpenWizardAction extends Action {

    /** The element for which the action is defined. */
    private final EModelElement element;

    /** Selection context. */
    private final List selections;

    /** The shell to use for the wizard. */
    private final Shell shell;

    /**
     * Constructor.
     * @param shellP Shell to which the action belongs.
     * @param elementP The element for which the action is defined.
     * @param selectionsP Selection context
     */
    OpenWizardAction(Shell shellP, EModelElement elementP, List selectionsP) {
        // The selection list is stored by reference and passed to the wizard when run.
        element = elementP;
        selections = selectionsP;
        this.shell = shellP;
    }

    /**
     * @see org.eclipse.jface.action.IAction#run()
     */
    @Override
    public void run() {
        // The third constructor argument is always false from this action.
        GuidedChangeWizard wiz = new GuidedChangeWizard(element, selections, false);
        WizardDialog wd = new GuidedWizardDialog(shell, wiz);
        // WizardDialog blocks on open, so run() returns only after the wizard closes.
        wd.open();
    }
}
