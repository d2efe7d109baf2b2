/*
 * Opens the problem view and passes null as the selected element with false as the flag, which the
 * menu offers as "All problems".
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.ui.views.problem.ProblemView;

import org.eclipse.jface.action.Action;

class ShowAllProblemsAction extends Action {
    final ShowInProblemViewMenu owner;

    
    ShowAllProblemsAction(ShowInProblemViewMenu owner) {
        this.owner = owner;
    }

    public void run() {
 
        ProblemView.showView();
        ProblemView.findView().setSelectedElement(null, false);
    }
}
