/*
 * Turns the metaclass chosen on the guided change page into a ChangeWizard. It resolves that
 * metaclass's primary kind, then finds a validator for the element or, failing that, for its
 * semantic element. The wizard is built against the semantic element and also receives the
 * original element and the reuseExisting flag.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.jface.wizard.IWizard;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ModelPageHelper;

class MetaclassWizardChooser extends WizardNodeBase
{

    final ChangeMetaclassPage page;
    private final boolean reuseExisting;

    MetaclassWizardChooser(ChangeMetaclassPage page, ElementSelectionPage parentPage, boolean reuseExisting)
    {
        super(parentPage);
        this.page = page;
        this.reuseExisting = reuseExisting;
    }

    @Override
    public IWizard getWizard()
    {
        Metaclass primaryKind = ModelPageHelper.findPrimaryKind(metaClass);
        // When no primary kind is found, a null wizard is returned instead of a change wizard.
        if (primaryKind == null)
        {
            return null;
        }
        else
        {
            MarkValidator validator = ActivationManager.getInstance().getElementInfo(element);
            // The element itself is looked up first, and its semantic element only when that
            // lookup returns null; the validator can still be null after both lookups.
            if (validator == null)
            {
                validator = ActivationManager.getInstance().getElementInfo(ModelElementAccess.getSemanticElement(element));
            }
            return new ChangeWizard(ModelElementAccess.getSemanticElement(element), primaryKind, element, validator, reuseExisting, false);
        }
    }

}
