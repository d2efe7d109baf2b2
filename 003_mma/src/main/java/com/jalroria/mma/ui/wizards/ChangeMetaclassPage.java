/*
 * Builds the single page of the guided change wizard, listing candidate metaclasses for an
 * existing model element. The title depends on whether the element already has a metaclass. A
 * MetaclassWizardChooser, which also receives the reuseExisting flag, turns the chosen metaclass
 * into the follow-on change wizard.
 */
package com.jalroria.mma.ui.wizards;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.Icons;

class ChangeMetaclassPage extends ElementSelectionPage
{
    public ChangeMetaclassPage(EModelElement element, List elements, boolean reuseExisting)
    {
        super(element, elements);
        // A null kind means the element has no metaclass yet, so the title uses its item kind
        // label and asks the user to identify a metaclass rather than change one.
        Metaclass metaClass = ActivationManager.getInstance().getKind(element);
        if (metaClass == null)
        {
            setTitle("Identify the " + ModelElementAccess.getItemKind(element).getLabel());
            setDescription("Select an appropriate metaclass");
        }
        else
        {
            setTitle("Change the " + metaClass.getName());
            setDescription("Select a new metaclass");
        }
        setImageDescriptor(Icons.CHANGE_WIZARD_BANNER.getDescriptor());
        setNode(new MetaclassWizardChooser(this, this, reuseExisting));
    }
}
