package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;

/**
 *  Menu manager for listing UI menu items to utility functions.
 * 
 */
class UtilitiesMenu extends MenuManager
{
    //========================================================================
    // Public methods
    //========================================================================

    /**
     * Creates a new menu.
     * @param currentSelection Current selection.
     */
    UtilitiesMenu(IItemSelection currentSelection)
    {
        // Visibility follows the utilities plugin being active. Items are still added when the
        // menu is hidden.
        super("Utilities", Icons.UTILITIES.getImageDescriptor(), null);

        // Show the menu only if the utilities plugin is active
        setVisible(MetaModelAgentPlugin.isPluginActive("com.jalroria.mma.utilities"));

        //
        // Get the current element
        //
        EModelElement currentElement = currentSelection.getSourceItem();

        // If the selection is handled, then add all available menu items to this menu
        if (!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(currentElement)))
        {
            // Tool specific utilities
            add(new FixDocumentationReferencesAction(currentElement));
        }
    }
}
