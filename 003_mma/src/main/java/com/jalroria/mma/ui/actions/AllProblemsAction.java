/*
 * Menu entry for the All problems choice: opens the Problem View, then clears its selected element
 * by passing null and false.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.ui.views.problem.ProblemView;

import org.eclipse.jface.action.Action;

/**
 * Handles Show in Problem View -> All problems-menu.
 * 
 */
class AllProblemsAction extends Action
{
    AllProblemsAction(ShowInProblemViewMenu owner)
    {}

    @Override
    public void run()
    {
        ProblemView.showView();
        ProblemView.findView().setSelectedElement(null, false);
    }
}
