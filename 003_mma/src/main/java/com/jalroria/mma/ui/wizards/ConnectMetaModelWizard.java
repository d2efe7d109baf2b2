/*
 * Wizard that links one existing model element to a metamodel picked on a single selection page,
 * then offers to activate the element with it. The set returned by getLibraries for the element is
 * passed as excluded items, so those are not offered. A null exclusion-element set keeps the page
 * in its workspace-listing mode.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ActivationDialogs;
import com.jalroria.mma.ui.common.CommonUi;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.Wizard;

public class ConnectMetaModelWizard
extends Wizard
{
    private MetaModelSelectionPage page;
    private final EModelElement element;

    public ConnectMetaModelWizard(EModelElement element) {
        this.element = element;
        setWindowTitle("MetaModelAgent - Connect To Metamodel");
    }
    
    @Override
	public void addPages() {
        Set excludedItems = new HashSet(ModelElementHelper.getLibraries(element));
		page = new MetaModelSelectionPage(
        		ModelElementAccess.getEditingDomain(element), 
        		"Select the metamodel to connect your " + ModelElementAccess.getItemKind(element).getLabel() + " to.", 
        		excludedItems, 
        		null);
        addPage(page);
    }

    @Override
	public boolean performFinish() {
    	EModelElement metaModel = page.getSelectedElement();
    	// With nothing selected, no dependency is added, yet the wizard still returns true and
    	// closes.
    	if (metaModel != null) {
    		ModelElementHelper.addMetamodelDependency(element, metaModel);
			// Activation is optional: the dependency stays even if the user declines.
			if (CommonUi.confirm("Activation", "Activate using the selected metamodel?")) {
				ActivationDialogs.activate(element, metaModel);
			}
    	}
        return true;
    }
    
    @Override
	public boolean isHelpAvailable() {
        return false;
    }
}
