/*
 * Builds the ChangeWizard after a type is chosen on the change page. It resolves the primary kind
 * of the chosen metaClass and the element's context from ActivationManager.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ModelPageHelper;

import org.eclipse.jface.wizard.IWizard;

class ChangeWizardNode extends WizardNodeBase {
	final ChangePage changePage;
	private final boolean flag;
	ChangeWizardNode(ChangePage owner, TypeSelectionPage page, boolean flag) {
		super(page);
		changePage = owner;
		this.flag = flag;
	}

	@Override
	public IWizard getWizard() {
		Metaclass ro = ModelPageHelper.findPrimaryKind(metaClass);
		// With no primary kind no wizard is built and null is returned.
		if (ro == null) { return null; }
		MarkValidator context = ActivationManager.getInstance().getElementInfo(element);
		if (context == null) { // fall back to the context of the owning model
			context = ActivationManager.getInstance().getElementInfo(ModelElementAccess.getSemanticElement(element));
		}
		// The semantic element and the element itself are passed separately; the last argument is
		// always false from this node.
		return new ChangeWizard(ModelElementAccess.getSemanticElement(element), ro, element, context, flag, false);
	}
}
