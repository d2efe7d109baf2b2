/*
 * Runs a one-page wizard in which the user picks a metamodel for the target element from the
 * libraries it can reach, then hands the target and the chosen element to
 * ActivationDialogs.showActivation. addPages creates selectionPage, so it must run before
 * performFinish.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ActivationDialogs;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.Wizard;

public class GuidedActivationWizard extends Wizard {

    private final EModelElement targetElement;
    private MetaModelSelectionPage selectionPage;

    public GuidedActivationWizard(EModelElement targetElement) {
        this.targetElement = targetElement;
        this.setWindowTitle("MetaModelAgent - Guided Activation");
    }

    public void addPages() {
        // The libraries are copied into a HashSet, so duplicates collapse and the page gets its
        // own set.
        final Collection libraries = ModelElementHelper.getLibraries(targetElement);
        selectionPage = new MetaModelSelectionPage(
                ModelElementAccess.getEditingDomain(targetElement),
                "Select the metamodel to activate your " +
                        ModelElementAccess.getItemKind(targetElement).getLabel() + " to.",
                null,
                new HashSet(libraries));
        addPage(selectionPage);
    }

    public boolean performFinish() {
        EModelElement selectedElement = selectionPage.getSelectedElement();
        // With nothing selected the wizard closes without starting an activation.
        if (selectedElement != null) {
            ActivationDialogs.showActivation(targetElement, selectedElement);
        }
        return true;
    }

    /**
     * Hides the dialog's help button for this wizard.
     */
    public boolean isHelpAvailable() {
        return false;
    }

}
