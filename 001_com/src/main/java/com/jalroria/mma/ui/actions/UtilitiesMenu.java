/*
 * Builds a Utilities submenu that holds a documentation fix action for the selection's source
 * item.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;

public class UtilitiesMenu extends MenuManager {

    /** Constructor */
    public UtilitiesMenu(IItemSelection metaModelAdapter) {

        super("Utilities", ImageRegistry.getInstance().utilitiesIcon.getImageDescriptor(), null);
        // The preference only controls visibility, and the items are still added when the menu is
        // hidden.
        setVisible(MetaModelAgentPlugin.getBooleanPreference("com.jalroria.mma.utilities"));

        // Add the menu items
        EModelElement element = metaModelAdapter.getSourceItem();

        // For a source item of an unhandled kind, no action is added and the menu stays empty.
        if (!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(element))) {
            add(new FixDocumentationAction(element));
        }
    }
}
