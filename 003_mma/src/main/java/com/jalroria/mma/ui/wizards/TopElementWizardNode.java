/*
 * Wizard node that builds, on first request, the CreateModelWizard for the metaclass and top
 * element chosen on its TopElementPage, then reuses it. TopElementPage creates a new node on each
 * selection change, so the cached wizard lasts for one selection.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.ui.common.ActivationKind;
import com.jalroria.mma.ui.common.LicenseCheck;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

class TopElementWizardNode
implements IWizardNode
{
	final TopElementPage owner;
	private AbstractNewModelWizard cachedWizard;
	
	TopElementWizardNode(TopElementPage topElementPage) {
		this.owner = topElementPage;
	}

	public void dispose() {
		// nothing to do
	}

	public Point getExtent() {
		return null;
	}

	@Override
	public IWizard getWizard() {
		// No wizard is cached when the metamodel cannot be built or the license check fails, so a
		// later call tries again.
		if (cachedWizard == null) {
			MetaModel model = new MetaModelBuilder().getMetaModel(owner.topElement, false);
			// parent stays null, so both the license check and the validator get no parent
			// element.
			EModelElement parent = null;
			if (model != null) {
				Metaclass rootElement = owner.selectedKind;
				if (!LicenseCheck.checkLicense(ActivationKind.ACTIVATION, model, parent, true)) {
				    return null;
				}
				MarkValidator activationStatusChecker = new MarkValidator(ActivationManager.getInstance(), model, parent, false);
				cachedWizard = new CreateModelWizard(owner.topElement, rootElement, activationStatusChecker, owner.parentElement, "model_file_name_placeholder");
				return cachedWizard;
			}
			return null;
		}
		return cachedWizard;
	}

	public boolean isContentCreated() {
		return false;
	}
}
