/*
 * Lets the user connect a model element to a metamodel. A single MetaModelSelectionPage is built
 * from the element's editing domain and the libraries it already references. Finishing records the
 * chosen metamodel as a dependency and can then activate the element with it.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ActivationDialogs;
import com.jalroria.mma.ui.common.DialogUtils;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard for connecting a model to a metamodel
 */
public class ConnectMetamodelWizard extends Wizard {

    private final EModelElement modelElement;
    private MetaModelSelectionPage metamodelPage;

    public ConnectMetamodelWizard(EModelElement modelElement) {
        this.modelElement = modelElement;
        setWindowTitle("MetaModelAgent - Connect To Metamodel");
    }

    public void addPages() {
        final Set modelItems = new HashSet(ModelLabels.getLibraries(modelElement));
        final String title = "Select the metamodel to connect your " + ModelElementAccess.getItemKind(modelElement).getLabel() + " to.";
        metamodelPage = new MetaModelSelectionPage(ModelElementAccess.getEditingDomain(modelElement), title, modelItems, null);
        addPage(metamodelPage);
    }

    /**
     * The dependency is added before the activation question, so answering no still keeps it. With
     * nothing selected nothing changes, and true is returned in every case so the wizard closes.
     */
    public boolean performFinish() {
        final EModelElement selected = metamodelPage.getSelectedElement();
        if (selected != null) {
            ModelLabels.addMetamodelDependency(modelElement, selected);
            if (DialogUtils.askQuestion("Activation", "Activate using the selected metamodel?")) {
                ActivationDialogs.activate(modelElement, selected);
            }
        }
        return true;
    }

    public boolean isHelpAvailable() {
        return false;
    }
}
