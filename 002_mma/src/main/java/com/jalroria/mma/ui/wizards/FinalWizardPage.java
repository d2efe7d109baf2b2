package com.jalroria.mma.ui.wizards;

/**
 * Written from its caller (TraceMatrixWizard): the last page (target types); it offers all the
 * wizard's types until the page before narrows them.
 */
class FinalWizardPage extends SelectionWizardPage
{
    FinalWizardPage(TraceMatrixWizard wizard, String title, String description)
    {
        super(wizard, wizard.types, title, description);
    }
}
