/*
 * Menu entry for the plain Selected item choice: opens the Problem View and selects the stored
 * element, passing false where the children variant passes true.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.ui.views.problem.ProblemView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Handles Show in Problem View -> Selected items-menu.
 * 
 */
class SelectedItemProblemAction extends Action
{
    private final EModelElement element;

    SelectedItemProblemAction(ShowInProblemViewMenu owner, EModelElement element)
    {
        this.element = element;
    }

    @Override
    public void run()
    {
        ProblemView.showView();
        ProblemView.findView().setSelectedElement(element, false);
    }
}
