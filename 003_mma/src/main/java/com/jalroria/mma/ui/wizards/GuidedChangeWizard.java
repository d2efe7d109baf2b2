/*
 * JFace wizard for the guided change flow, hosting one ChangeMetaclassPage for the given element
 * and candidate metaclasses. It passes reuseExisting through to that page. Like the addition
 * wizard, it keeps its own Finish button disabled, so progress goes through Next and the page's
 * chooser node.
 */
package com.jalroria.mma.ui.wizards;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.Wizard;

public class GuidedChangeWizard extends Wizard
{
    private final EModelElement element;
    private final List elements;
    /**
     * Passed unchanged through the page to MetaclassWizardChooser and on to ChangeWizard.
     */
    private final boolean reuseExisting;

    public boolean needsPreviousAndNextButtons()
    {
        return true;
    }

    public boolean canFinish()
    {
        // Always false, so Finish is never enabled on this wizard's own page.
        return false;
    }

    public GuidedChangeWizard(EModelElement element, List elements, boolean reuseExisting)
    {
        setWindowTitle("MetaModelAgent - Guided Change");
        this.element = element;
        this.elements = elements;
        this.reuseExisting = reuseExisting;
        setNeedsProgressMonitor(true);
    }

    public void addPages()
    {
        ChangeMetaclassPage page = new ChangeMetaclassPage(element, elements, reuseExisting);
        addPage(page);
        page.setWizard(this);
    }

    /**
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish()
    {
        return true;
    }
}
