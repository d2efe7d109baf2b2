/*
 * Context submenu, titled with the explorer view name, that offers navigation entries for a single
 * selected activation. One entry targets the selected element and one targets its metamodel.
 * Either entry is disabled when its element has a registered resource URI, and any other selection
 * yields a placeholder entry.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.business.rules.ResourceUriRegistry;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.actions.EmptyMenuAction;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;

/**
 * The navigation menu manager for the activation table view.
 */
class NavigateMenuManager extends MenuManager {
    final ActivationTableView view;

    /**
     * Create a new NavigateMenuManager.
     * 
     * @param selection the current selection
     */
    public NavigateMenuManager(ActivationTableView view, IItemSelection selection) {
        super("Navigate to " + ToolAccessRegistry.getUIAccess().getExplorerViewName(), CommonUi.getExplorerKind()
                .getImageDescriptor(), null);
        this.view = view;
        // Entries are built for the selected element unless exactly two distinct elements are
        // selected. With two, or with none, the menu holds a placeholder entry.
        if (selection.getSourceItem() != null && selection.getTargetItem() == null) {
            EModelElement element = selection.getSourceItem();
            // A null metaclass means ModelHelper does not know the element, so the icon falls back
            // to the one for its item kind.
            Metaclass metamodel = ModelHelper.findElement(element);
            ItemKind itemKind = ModelElementAccess.getItemKind(element);
            Action elementAction = new ElementActivateAction(element, metamodel, itemKind);
            elementAction.setText(ModelElementHelper.getDisplayName(element));
            if (metamodel == null) {
                elementAction.setImageDescriptor(ImageProvider.getItemDescriptor(itemKind));
            }
            else {
                elementAction.setImageDescriptor(ImageProvider
                        .getElementImageDescriptor(view.tableViewer.getControl().getDisplay(), metamodel));
            }
            elementAction.setEnabled(!ResourceUriRegistry.hasUri(element));
            this.add(elementAction);
            // The second entry uses the metamodel from the element's activation info and is
            // labelled with the metamodel name.
            MetaModel dataModel = ActivationManager.getInstance().getElementInfo(element).getDataModel();
            Action modelAction = new MetaModelActivateAction(dataModel);
            modelAction.setText(dataModel.getName());
            modelAction.setEnabled(!ResourceUriRegistry.hasUri(dataModel.getElement()));
            this.add(modelAction);
        }
        else {
            this.add(new EmptyMenuAction());
        }
    }
}
