/*
 * Two-page wizard that chooses a metamodel and then a top element for a new model. On finish it
 * copies the element produced by the selected node's NewModelWizard2 into the inherited result
 * fields.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.MetaClass;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for creating a new model based on a selected metamodel.
 */
public class CreateModelWizard extends BaseWizard {

    private TopElementPage selectionPage;
    private final EModelElement modelElement;
    private final MetaClass modelStore;

    /**
     * Returns false regardless of page state.
     */
    public boolean canFinish() {
        return false;
    }

    public CreateModelWizard(EModelElement modelElement, MetaClass modelStore) {
        super(null);
        this.modelElement = modelElement;
        this.modelStore = modelStore;
        setNeedsProgressMonitor(true);
    }

    public void addPages() {
        // The metamodel elements of modelStore are passed as the filter set, so the page lists
        // only those that are unresolved proxies or carry the stereotype, and it offers no
        // workspace search entry.
        final MetamodelSelectionPage page =
                new MetamodelSelectionPage(null,
                        "Select a metamodel to base the new model upon.", null, modelStore.getModelElements());
        addPage(page);
        selectionPage = new TopElementPage(modelElement, modelStore);
        addPage(selectionPage);
    }

    public boolean performFinish() {
        IWizard page = selectionPage.getSelectedNode().getWizard();
        if (page instanceof NewModelWizard2) {
            NewModelWizard2 wiz = (NewModelWizard2) page;
            // element and finished are set only when the node's wizard is a NewModelWizard2;
            // otherwise they keep their previous values.
            element = wiz.getElement();
            finished = true;
        }
        return true;
    }

    public boolean isHelpAvailable() {
        return false;
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        setWindowTitle("MetaModelAgent - Create New Model");
    }
}
