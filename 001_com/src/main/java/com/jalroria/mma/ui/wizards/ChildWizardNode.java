package com.jalroria.mma.ui.wizards;

// Written from its caller (001's MetaClassSelectionPage): opens the change wizard for the chosen metaclass (003's
// MetaclassWizardChooser). The change wizard is 003's, so 001's metaclass goes to it as its built kind.

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ModelPageHelper;

import org.eclipse.jface.wizard.IWizard;

class ChildWizardNode extends AbstractElementWizardNode {

    final MetaClassSelectionPage page;

    private final boolean canBeEmbedded;

    ChildWizardNode(MetaClassSelectionPage page, ElementChoicePage owner, boolean canBeEmbedded) {
        super(owner);
        this.page = page;
        this.canBeEmbedded = canBeEmbedded;
    }

    @Override
    public IWizard getWizard() {
        final Metaclass built = GuidanceTextListener.builtKind(type);
        final Metaclass primaryKind = built == null ? null : ModelPageHelper.findPrimaryKind(built);
        if (primaryKind == null) {
            return null;
        }
        MarkValidator validator = ActivationManager.getInstance().getElementInfo(element);
        if (validator == null) {
            validator = ActivationManager.getInstance().getElementInfo(ModelElementAccess.getSemanticElement(element));
        }
        return new ChangeWizard(ModelElementAccess.getSemanticElement(element), primaryKind, element, validator, canBeEmbedded, false);
    }
}
