/*
 * Builds the first page of the guided addition wizard, listing the candidate metaclasses for the
 * selected source item. It titles itself for a plain element or for a relationship, depending on
 * whether a target item is selected. The chosen metaclass is handed to an ElementWizardChooser,
 * which builds the follow-on wizard.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.Icons;

import java.util.List;

class AddElementPage extends ElementSelectionPage
{
    AddElementPage(IItemSelection selection, List elements)
    {
        super(selection.getSourceItem(), elements);
        // A null target means an element is added under the source alone; otherwise the page
        // concerns a relationship from the source to the target.
        if (selection.getTargetItem() == null)
        {
            setTitle("Select element to Add");
            setDescription("Select an element to be added");
        }
        else
        {
            setTitle("Select relationship to Add");
            setDescription("Select an relationship to be added from '" +
                ModelElementHelper.getDisplayName(selection.getSourceItem()) +
                "' to '" + ModelElementHelper.getDisplayName(selection.getTargetItem()) +
                "'");
        }
        setImageDescriptor(Icons.ADD_WIZARD_BANNER.getDescriptor());
        // The page is passed twice, as the add page and as the parent selection page, and
        // ElementSelectionPage.setNode also stores the node in nextPage.
        setNode(new ElementWizardChooser(this, this, selection));
    }
}
