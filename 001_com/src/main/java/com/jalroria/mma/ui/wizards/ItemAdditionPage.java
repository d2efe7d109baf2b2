/*
 * Element choice page for the guided addition wizard. It offers the candidate items for the
 * selection's source item, wording its title and description for either a new element or a
 * relationship, and hands the choice to a KindAwareWizardNode.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.tooladapters.IItemSelection;

import java.util.List;

import com.jalroria.mma.ui.common.ImageRegistry;

public class ItemAdditionPage extends ElementChoicePage {
    public ItemAdditionPage(IItemSelection selection, List items) {
        super(selection.getSourceItem(), items);
        // No target item means a plain element is being added. With a target, the description
        // names both ends, for example "from 'A' to 'B'".
        if (selection.getTargetItem() == null) {
            setTitle("Select element to Add");
            setDescription("Select an element to be added");
        } else {
            setTitle("Select relationship to Add");
            setDescription("Select an relationship to be added from '"
                    + ModelLabels.getElementLabel(selection.getSourceItem())
                    + "' to '"
                    + ModelLabels.getElementLabel(selection.getTargetItem())
                    + "'");
        }
        setImageDescriptor(ImageRegistry.getImageDescriptor("add"));
        setWizardNodeContext(new KindAwareWizardNode(this, this, selection));
    }
}
