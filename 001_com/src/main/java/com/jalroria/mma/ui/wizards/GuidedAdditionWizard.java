/*
 * Hosts a single ItemAdditionPage built from the selection and its candidate items. Back and Next
 * buttons are always requested, and canFinish always returns false, so this class itself never
 * enables Finish. performFinish just reports success without touching the model.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.tooladapters.IItemSelection;

import java.util.List;

import org.eclipse.jface.wizard.Wizard;

public class GuidedAdditionWizard extends Wizard {
    private final List items;
    private final IItemSelection selection;

    public boolean needsPreviousAndNextButtons() {
        return true;
    }
    
    public boolean canFinish() {
        return false;
    }
    
    public GuidedAdditionWizard(IItemSelection selection, List items) {
        setWindowTitle("MetaModelAgent - Guided Addition");
        this.selection = selection;
        this.items = items;
        setNeedsProgressMonitor(true);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages() {
        // The page is built here from the stored selection and items, so the constructor only has
        // to keep those inputs.
        ElementChoicePage page = new ItemAdditionPage(selection, items);
        addPage(page);
        page.setWizard(this);
    }

    public boolean performFinish() {
        return true;
    }

}
