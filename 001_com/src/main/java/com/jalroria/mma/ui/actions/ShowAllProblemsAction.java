package com.jalroria.mma.ui.actions;

import com.jalroria.mma.ui.views.problem.ProblemView;

import org.eclipse.jface.action.Action;

/** Menu action: Show All in Problem View. */
class ShowAllProblemsAction extends Action {

    /** Parent menu. */
    final ProblemViewMenu parentMenu;

    /** Constructor. */
    ShowAllProblemsAction(ProblemViewMenu menu) {
        parentMenu = menu;
    }

    /**
     * Opens the view before getInstance(), as in the single-element actions.
     */
    @Override
    public void run() {
        // Open view first if necessary.
        ProblemView.showView();
        // No element is passed, matching this action's show-all purpose.
        ProblemView.findView().setSelectedElement(null, false);
    }
}
