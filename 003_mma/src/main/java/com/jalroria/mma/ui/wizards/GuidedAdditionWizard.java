/*
 * JFace wizard that starts the guided addition flow with a single AddElementPage built from the
 * selection and the candidate list. Its own Finish button is never enabled, so the user moves on
 * with Next, driven by the node that the page sets.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.tooladapters.IItemSelection;

import java.util.List;

import org.eclipse.jface.wizard.Wizard;

public class GuidedAdditionWizard extends Wizard
{
    private final IItemSelection selection;
    private final List elements;

    public boolean needsPreviousAndNextButtons()
    {
        return true;
    }

    public boolean canFinish()
    {
        // Always false, so Finish stays disabled on this wizard's own page.
        return false;
    }

    public GuidedAdditionWizard(IItemSelection selection, List elements)
    {
        setWindowTitle("MetaModelAgent - Guided Addition");
        this.selection = selection;
        this.elements = elements;
        setNeedsProgressMonitor(true);
    }

    public void addPages()
    {
        ElementSelectionPage page = new AddElementPage(selection, elements);
        addPage(page);
        // setWizard is called after addPage, so the page is linked to this wizard before it is
        // shown.
        page.setWizard(this);
    }

    /**
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish()
    {
        // Does no work and reports success.
        return true;
    }
}
