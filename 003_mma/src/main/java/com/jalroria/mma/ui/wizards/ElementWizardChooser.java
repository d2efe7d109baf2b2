/*
 * Picks the follow-on wizard for the metaclass chosen on the guided addition page, using the
 * selection's source and target items. Without a target, a model metaclass that has EMF elements
 * leads to a wizard that creates a model from a metamodel, and any other metaclass leads to a
 * new-element wizard. With a target, association kinds get an item wizard built on an element
 * context, and other kinds get a wizard built from the selection.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.IItemSelection;

import org.eclipse.jface.wizard.IWizard;

class ElementWizardChooser extends WizardNodeBase
{
    final AddElementPage page;
    private final IItemSelection selection;

    ElementWizardChooser(AddElementPage page, ElementSelectionPage parentPage, IItemSelection selection)
    {
        super(parentPage);
        this.page = page;
        this.selection = selection;
    }

    @Override
    public IWizard getWizard()
    {
        // The validator is looked up before branching and reaches every wizard except
        // NewModelFromMetamodelWizard; AddItemWizard gets it inside the ElementContext.
        MarkValidator validator = ModelHelper.findMetaInfo(element);
        ModelWizard wizard;
        if (selection.getTargetItem() == null)
        {
            if (UmlItemKinds.MODEL.equals(metaClass.getItemKind()) && !metaClass.getEmfElements().isEmpty())
            {
                wizard = new NewModelFromMetamodelWizard(element, metaClass);
            }
            else
            {
                wizard = new AddNewElementWizard(element, metaClass, validator);
            }
        }
        else if (UmlItemKinds.isAssociationKind(metaClass.getItemKind()))
        {
            ElementContext context = new ElementContext(element, validator);
            wizard = new AddItemWizard(selection, metaClass, context);
        }
        else
        {
            wizard = new AddItemFromSelectionWizard(selection, metaClass, validator);
        }

        return wizard;
    }

}
