package com.jalroria.mma.ui.wizards;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * The New Model Wizard.  
 */
public class NewModelWizard
    extends Wizard
    implements INewWizard {
    /**
     * Set by init and handed to the file page in addPages; stays null if init has not run.
     */
    private ISelection selection;

    /** Constructor. */
    public NewModelWizard() {
        super();
        setNeedsProgressMonitor(true);
    }

    /**
     * Returns false as there is no finish operation.
     *
     * @see org.eclipse.jface.wizard.IWizard#canFinish()
     */
    @Override
    public boolean canFinish() {
        // Always false, so the Finish button stays disabled and the wizard can only be cancelled.
        return false;
    }

    /**
     * Adds the wizard pages.
     * 
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    @Override
    public void addPages() {
        // The metamodel page comes before the file page; addPage keeps this order.
        addPage(new MetamodelSelectionPage(null, "Select a metamodel to base the new model upon.", null, null));
        addPage(new ModelFilePage(selection));
    }

    /**
     * Always returns true.
     * 
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    @Override
    public boolean performFinish() {
        // Returns true without doing anything, since Finish can never be pressed.
        return true;
    }

    /** 
     * No help available.
     * 
     * @see org.eclipse.jface.wizard.IWizard#isHelpAvailable()
     */
    @Override
    public boolean isHelpAvailable() {
        return false;
    }

    /**
     * Init the selection and window title.
     * 
     * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.selection = selection;
        setWindowTitle("MetaModelAgent - Create New Model");
    }
}
