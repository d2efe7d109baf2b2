/*
 * Lets the user narrow the current selection to chosen wrapper items and shows the matching model
 * elements in the property table view. run converts the selected elements to wrappers and offers
 * them in an ItemSelectionDialog. It then walks each originally selected element's related
 * elements and keeps those whose wrapper was ticked; the result goes to
 * PropertyTableView.instance. The dialog's shell comes from the parent action's menu.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.selection.ItemSelectionDialog;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;

/**
 * An action for viewing custom items.
 *
 */
final class CustomSelectionAction extends Action {
    /** The parent action providing the menu shell */
    private final PropertyTableAction view;
    
    /**
     * Set returned by the selection at construction; run works on this set rather than reading the
     * selection again.
     */
    Set selectedItems;

  

    /**
     * Creates a new "custom selection" action for the table view
     * 
     * @param parentAction
     *            The parent action.
     * @param itemSelection
     *            The current user selections.
     */
    public CustomSelectionAction(PropertyTableAction parentAction, IItemSelection itemSelection) {
    
        this.view = parentAction;
        this.selectedItems = itemSelection.getSelectedItems();
        
  
        setText("Custom Selection...");
    }

    public void run() {
		Set selected = ModelElementHelper.toWrappers(selectedItems);
		
	    // No wrappers means nothing to offer, so the dialog is never shown.
	    if (selected.isEmpty()) {
            return;
        }

        // Create the selection dialog
        ItemSelectionDialog dlg = new ItemSelectionDialog(view.getMenu()
                .getShell(), "Property Table View - Custom Selection",
                selected, new HashSet());

        if (dlg.open() == Window.OK) {
			Set selectedWrappers = dlg.getSelectedItems();
			// Pressing OK with nothing ticked also ends without touching the table view.
			if (selectedWrappers.isEmpty()) {
                return;
            }

            Set selectedRawObjects = new HashSet();
			// Determine matching objects from project
            PropertyTableView.registerView();
			Iterator iter = selectedItems.iterator();
			while (iter.hasNext()) {
				EModelElement item = (EModelElement) iter.next();
	            Set relatedElements = ModelElementAccess.getRelatedElements(item, false);
	            Iterator iterator2 = relatedElements.iterator();
                while (iterator2.hasNext()) {
                    EModelElement related = (EModelElement) iterator2.next();
					// Matching is done on wrappers, so a related element is kept when its wrapper,
					// or the default one getWrapperOrDefault supplies, is among the ticked items;
					// an element related to several selected items is stored once because the
					// result is a set.
					if (selectedWrappers.contains(ModelElementHelper.getWrapperOrDefault(related))) {
                        selectedRawObjects.add(related);
                    }
                }
            }
			
			PropertyTableView.instance.showSelection("Selected items",
					selectedRawObjects, null);
        }
    }
}
