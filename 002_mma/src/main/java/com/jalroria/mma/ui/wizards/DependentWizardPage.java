package com.jalroria.mma.ui.wizards;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Written from its caller (TraceMatrixWizard): the source page of the three-step wizard; its
 * choices come from the reference page, and it offers the next page the types the wizard
 * combines from the chosen references and sources.
 */
class DependentWizardPage extends SelectionWizardPage
{
    private final SelectionWizardPage referencePage;

    DependentWizardPage(TraceMatrixWizard wizard, SelectionWizardPage referencePage, String title, String description)
    {
        super(wizard, title, description);
        this.referencePage = referencePage;
    }

    public IWizardPage getNextPage()
    {
        nextPage.retainSelection(wizard.combineTypes(referencePage.getSelectedItems(), getSelectedItems()));
        return nextPage;
    }
}
