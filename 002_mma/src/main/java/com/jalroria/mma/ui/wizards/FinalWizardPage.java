package com.jalroria.mma.ui.wizards;

import java.util.Collections;

/**
 * Written from its caller (TraceMatrixWizard): the last page (target types). In filter mode (no
 * reference page) it offers all the wizard's types; else the page before gives its choices.
 */
class FinalWizardPage extends SelectionWizardPage
{
    FinalWizardPage(TraceMatrixWizard wizard, String title, String description)
    {
        super(wizard, wizard.getReferenceTypes() == null ? wizard.types : Collections.EMPTY_SET, title, description);
    }
}
