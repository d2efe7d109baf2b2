/*
 * Builds the "Navigate to" submenu, titled with the explorer view's name, for a selection from the
 * activation table. When the selection has no target item, it offers one action that navigates to
 * the source element and, for a non-null element, one that navigates to that element's metamodel.
 * Otherwise it holds only an EmptyMenuAction placeholder. Each action is disabled when its own
 * element is registered in ResourceUriRegistry.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.business.rules.ResourceUriRegistry;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.actions.EmptyMenuAction;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;

/* package */class NavigateMenu extends MenuManager {
  final ActivationTableView activationView;

  public NavigateMenu(ActivationTableView activationView, IItemSelection selection) {
    super("Navigate to " + ToolAccessRegistry.getUIAccess().getExplorerViewName(),
        CommonUi.getExplorerKind().getImageDescriptor(),
        null);
    this.activationView = activationView;

    // A null target covers both a single distinct selected element and three or more, so both
    // cases get the source navigation entries.
    if (selection.getTargetItem() == null) {
      final EModelElement item = selection.getSourceItem();
      Metaclass modelItem = ModelElementHelper.getWrapper(item);
      ItemKind itemKind = ModelElementAccess.getItemKind(item);
      Action navigateAction = new NavigateAction(this, item, modelItem, itemKind);
      // Written fully qualified because this ModelElementHelper is a different class from the
      // imported business.modelrules one used for getWrapper.
      navigateAction.setText(Dialogs.toMenuText(com.jalroria.mma.data.modelaccess.ModelElementHelper
          .getDisplayName(item)));
      // Without a Metaclass wrapper the icon comes from the item kind; with one, it is drawn for
      // the wrapper on the table's display.
      if (modelItem == null) {
        navigateAction.setImageDescriptor(ImageProvider.getItemDescriptor(itemKind));
      } else {
        navigateAction.setImageDescriptor(ImageProvider.getElementImageDescriptor(
            activationView.tableViewer.getControl().getDisplay(), modelItem));
      }
      // Disabled for elements registered with a resource URI.
      navigateAction.setEnabled(!ResourceUriRegistry.hasUri(item));
      add(navigateAction);

      if (item != null) {
        // The metamodel is found through the activation manager's info record for the item.
        MetaModel metamodel = ActivationManager.getInstance().getElementInfo(item).getDataModel();
        Action metamodelAction = new MetamodelAction(this, metamodel);
        metamodelAction.setText(Dialogs.toMenuText(metamodel.getName()));
        // Enablement follows the metamodel element, not the item.
        metamodelAction.setEnabled(!ResourceUriRegistry.hasUri(metamodel.getElement()));
        add(metamodelAction);
      }
    } else {
      add(new EmptyMenuAction());
    }
  }

}
