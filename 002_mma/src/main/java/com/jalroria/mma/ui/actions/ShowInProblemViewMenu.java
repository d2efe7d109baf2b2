/*
 * Builds the "Show in Problem View" submenu for a single selected element that has a wrapper:
 * three entries show the problems of that element, of it with its children, or all problems. When
 * a target item is selected, the element has no wrapper or ActivationManager reports no elements,
 * only the EmptyMenuAction placeholder is added.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;

public class ShowInProblemViewMenu extends MenuManager {
    public ShowInProblemViewMenu(IItemSelection itemSelection) {
        super("Show in Problem View", Icons.problemViewIcon
                .getDescriptor(), null);

        boolean hasEntries = false;

        if (itemSelection.getTargetItem() == null) {
            EModelElement selectedElement = itemSelection.getSourceItem();

            if (ModelElementHelper.hasWrapper(selectedElement)) {
                // An empty element collection leaves the menu empty even for a wrapped element.
                if (ActivationManager.getInstance().getAllElements().isEmpty() == false) {
                    hasEntries = true;
                    // Label, enabled state and empty tooltip are set here, since the action
                    // constructors set none of them.
                    IAction action = new ShowSelectedProblemAction(this,
                            selectedElement);
                    action.setText("Selected item");
                    action.setEnabled(true);
                    action.setToolTipText("");
                    add(action);

                    action = new ShowSelectedWithChildrenProblemAction(this,
                            selectedElement);
                    action.setText("Selected item and its children");
                    action.setEnabled(true);
                    action.setToolTipText("");
                    add(action);

                    action = new ShowAllProblemsAction(this);
                    action.setText("All problems");
                    action.setEnabled(true);
                    action.setToolTipText("");
                    add(action);

                }
            }
        }

        // Check if menu is EMPTY
        if (hasEntries == false) {
            add(new EmptyMenuAction());
        }
    }
}
