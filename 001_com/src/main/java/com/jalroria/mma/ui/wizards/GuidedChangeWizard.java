/*
 * Wraps a single MetaClassSelectionPage for an existing model element, passing the element, the
 * item list and the model flag straight through to it. Back and Next buttons are always requested,
 * and canFinish always returns false, so this class never enables Finish itself. performFinish
 * returns true without doing any work.
 */
package com.jalroria.mma.ui.wizards;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.Wizard;

public class GuidedChangeWizard extends Wizard {
    private final List items;
    private final EModelElement modelElement;
    private final boolean modelFlag;

    public boolean needsPreviousAndNextButtons() {
        return true;
    }
    
    public boolean canFinish() {
        return false;
    }
    
    public GuidedChangeWizard(EModelElement modelElement, List items, boolean modelFlag) {
        setWindowTitle("MetaModelAgent - Guided Change");
        this.modelElement = modelElement;
        this.items = items;
        this.modelFlag = modelFlag;
        setNeedsProgressMonitor(true);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages() {
        // The page is created on each addPages call from the three values the constructor stored;
        // the wizard keeps no other state.
        final MetaClassSelectionPage page = new MetaClassSelectionPage(modelElement, items, modelFlag);
        addPage(page);
        page.setWizard(this);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish() {
        return true;
    }
}
