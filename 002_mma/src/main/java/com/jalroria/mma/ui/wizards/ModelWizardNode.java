/*
 * Supplies the CreateModelWizard for the top-element page. getWizard builds the metamodel from the
 * page's top element, checks the license, and creates the wizard on the first successful call,
 * caching it for later calls. A failed build or license check returns null without caching, so
 * each later call tries again.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.ui.common.LicenseChecker;
import com.jalroria.mma.ui.common.ActivationKind;

/**
 * Provides next wizard.
 * 
 */
class ModelWizardNode implements IWizardNode {
	
	private AbstractNewModelWizard wizard;
	ModelWizardNode(TopElementPage owner) {
		this.owner = owner;
	}

	final TopElementPage owner;
	public void dispose() {
		
	}

	public Point getExtent() { 
		return null;
	}

	public IWizard getWizard() {
		if (wizard == null) {
			MetaModel metamodel = new MetaModelBuilder().getMetaModel(owner.topElement, false);
			if (metamodel != null) {
				Metaclass target = owner.selectedKind;
				// root stays null, so both the license check and the MarkValidator receive no root
				// element.
				EModelElement root = null;
				
				if (LicenseChecker.checkLicense(ActivationKind.ACTIVATION, metamodel, root, true)) {
					MarkValidator context = new MarkValidator(
							ActivationManager.getInstance(), metamodel, root, false);
					wizard = new CreateModelWizard(owner.topElement, target, context, owner.parentElement, "model_file_name_placeholder");
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
		return wizard;
	}
	
	public boolean isContentCreated() {
		return false;
	}

}
