/*
 * Builds the Navigate to submenu for the table's selection. It holds one entry for the source item
 * and one for the metamodel repository of that item's profile. Each entry is disabled when its
 * element is registered with a resource URI.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.business.rules.ResourceUriRegistry;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.actions.EmptyMenuAction;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;

class NavigateToMenu extends MenuManager
{
	final ActivationTableView view;

	public NavigateToMenu(final ActivationTableView view, IItemSelection selection)
	{
		// The title names the explorer view of the current tool adapter; the menu is created
		// without an id.
		super("Navigate to " + ToolAccessRegistry.getUIAccess().getExplorerViewName(),//$NON-NLS-1$
				DialogUtils.defaultIcon().getImageDescriptor(), null);
		this.view = view;

		/*
		 * Entries are only offered when the selection has no target item.
		 */
		if (selection.getTargetItem() == null) {
			EModelElement item = selection.getSourceItem();
			MetaClass mclass = ModelElementHelper.findClassifier(item);
			ItemKind kind = ModelElementAccess.getItemKind(item);
			Action action = new NavigateToItemAction(this, item, mclass, kind);
			action.setText(ModelLabels.getElementLabel(item));
			// The icon comes from the classifier's item kind when one is found, otherwise from the
			// item's own kind.
			if (mclass == null)
				action.setImageDescriptor(ImageRegistry.descriptorFor(kind));
			else
				action.setImageDescriptor(ImageRegistry.descriptorFor(mclass.getItemKind()));
			// Entries for locked items (registered with a resource URI) are shown but disabled.
			action.setEnabled(!ResourceUriRegistry.hasUri(item));
			add(action);

			// The second entry targets the repository of the profile that the manager finds for
			// the item; its enablement checks the repository's Ecore element, not the item.
			MarkKindRegistry repository = ActivationManager.getDefaultManager()
					.findProfile(item).getRepository();
			action = new NavigateToMetamodelAction(this, repository);
			action.setText(repository.getName());
			action.setEnabled(!ResourceUriRegistry.hasUri(repository.getEcoreElement()));
			add(action);
		} else {
			// An EmptyMenuAction stands in for the two entries when the selection has a target
			// item.
			add(new EmptyMenuAction());
		}
	}
}
