/*
 * Runs a one-page wizard in which the user picks a metamodel for the given element, from the
 * libraries linked to that element. On Finish, the element is activated against the chosen item,
 * if there is one.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.ui.common.ActivationDialogs;

import java.util.HashSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.Wizard;

public class ActivateWizard extends Wizard {

    private final EModelElement element;
    private MetaModelSelectionPage mainPage;

    /**
     * Constructor.
     * @param element uml model element
     */
    public ActivateWizard(EModelElement element) {
        this.element = element;
        setWindowTitle("MetaModelAgent - Guided Activation");
    }


    /**
     * Called by the Wizard container. Implements Wizard.
     */
    public void addPages() {
        // The libraries are copied into a set, which drops any duplicates before they reach the
        // selection page.
        HashSet libraries = new HashSet(ModelLabels.getLibraries(element));
        String question = "Select the metamodel to activate your "
                + ModelElementAccess.getItemKind(this.element).getLabel() + " to.";
        mainPage = new MetaModelSelectionPage(ModelElementAccess.getEditingDomain(element),
                question, null, libraries);
        addPage(mainPage);
    }

    /**
     * Called by the Wizard container. Implements Wizard.
     * @return true
     */
    public boolean performFinish() {
        EModelElement selectedKind = mainPage.getSelectedElement();
        // If nothing is selected, Finish still returns true, so the wizard closes and nothing is
        // activated.
        if (selectedKind != null) {
            ActivationDialogs.activate(element, selectedKind);
        }
        return true;
    }

    /**
     * Help is turned off, so the container shows no help control for this wizard.
     */
    public boolean isHelpAvailable() {
        return false;
    }
}
