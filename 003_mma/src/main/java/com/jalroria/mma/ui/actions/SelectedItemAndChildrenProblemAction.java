/*
 * Menu entry for the "Selected item and its children" choice: opens the Problem View and selects
 * the stored element, passing true.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.ui.views.problem.ProblemView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Handles Show in Problem View -> Selected items and its children-menu.
 * 
 */
class SelectedItemAndChildrenProblemAction extends Action
{
    private final EModelElement element;

    SelectedItemAndChildrenProblemAction(ShowInProblemViewMenu owner,
            EModelElement element)
    {
        this.element = element;
    }

    @Override
    public void run()
    {
        ProblemView.showView();
        // The view is shown first, so findView is asked for a view that is already open.
        ProblemView.findView().setSelectedElement(element, true);
    }
}
