package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;

/**
 * Handles Show in Problem View -menu.
 * 
 */
public class ShowInProblemViewMenu extends MenuManager
{
    //========================================================================
    // Public methods
    //========================================================================

    /**
     * Creates a new menu.
     * @param currentSelection Current selection.
     */
    public ShowInProblemViewMenu(IItemSelection currentSelection)
    {
        // The third argument is the menu id, left null.
        super("Show in Problem View", Icons.PROBLEM_VIEW.getImageDescriptor(), null);

        // The actions are offered only when there is no target item. Any selection that has a
        // target item gets the empty placeholder instead.
        if (currentSelection.getTargetItem() == null)
        {
            //
            // Get the current element
            //
            EModelElement currentElement = currentSelection.getSourceItem();

            //
            // Add actions if the current element is contained in activated model.
            // Add an empty action otherwise.
            //
            if (ModelHelper.isInModel(currentElement)
                    && !ActivationManager.getInstance().getAllElements().isEmpty())
            {
                //
                // Add the action for current selection in Problem View
                //
                Action action = new SelectedItemProblemAction(
                        this, currentElement);
                action.setText("Selected item");
                action.setEnabled(true);
                action.setToolTipText("");

                // The three actions differ only in the scope passed to ProblemView: the element
                // alone, the element with its children, or no element at all.
                add(action);

                //
                // Add the action for current element and it's subelements 
                //
                action = new SelectedItemAndChildrenProblemAction(
                        this, currentElement);
                action.setText("Selected item and its children");
                action.setEnabled(true);
                action.setToolTipText("");

                add(action);

                //
                // Add the action for all elements
                //
                action = new AllProblemsAction(this);
                action.setText("All problems");
                action.setEnabled(true);
                action.setToolTipText("");

                add(action);

                // Returning here keeps the EmptyMenuAction below from being added after the real
                // actions. Any other path ends with the placeholder as the only entry.
                return;
            }
        }

        // Add empty action
        add(new EmptyMenuAction());
    }

}
