package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.Icons;

import java.util.Set;

/**
 * Selection page for the kind of item do add as next item.
 * 
 * 
 */
class AdditionPage extends TypeSelectionPage {

	/**
	 * Create addition page.
	 * @param selection the selected source and optional target item
	 * @param metaModelTargetClasses possible target metaclasses
	 */
	AdditionPage(IItemSelection selection, Set metaModelTargetClasses) {
		// The tree works on the source item; the target only changes the texts and the follow-up
		// wizard.
		super(selection.getSourceItem(), metaModelTargetClasses);
		String targetTypeNames = ModelUtils.joinCategories(metaModelTargetClasses, " or ");
		
		// No target: add into the source element. With a target: add from source to target.
		if (selection.getTargetItem() == null) {
			setTitle("Select type of " + targetTypeNames + " to add");
			setDescription("Select a valid type for the new " + targetTypeNames + " to be added to the selected " + com.jalroria.mma.business.modelrules.ModelElementHelper.getWrapper(selection.getSourceItem()).getName() + ".");
		} else {
			setTitle("Select type of " + targetTypeNames + " to add");
			setDescription("Select a valid type for the new " + targetTypeNames + " to be added from '" + ModelElementHelper.getDisplayName(selection.getSourceItem()) + "' to '" + ModelElementHelper.getDisplayName(selection.getTargetItem()) + "'.");
		}
		
		setImageDescriptor(Icons.addIcon.getDescriptor());
		
		// The page is passed twice, as owner and as the page tracked by the base node.
		attachWizardNode(new AdditionWizardNode(this, this, selection));
	}
}
