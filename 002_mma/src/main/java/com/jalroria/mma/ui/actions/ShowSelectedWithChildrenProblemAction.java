package com.jalroria.mma.ui.actions;

import com.jalroria.mma.ui.views.problem.ProblemView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class ShowSelectedWithChildrenProblemAction extends Action {
    final ShowInProblemViewMenu owner;

    private final EModelElement element;
    
    ShowSelectedWithChildrenProblemAction(ShowInProblemViewMenu owner, EModelElement element) {
        
        this.owner = owner;
        this.element = element;
    }

    public void run() {
        // The view is opened first so that findView finds it. Passing true differs from
        // ShowSelectedProblemAction, which passes false.
        ProblemView.showView();
        ProblemView.findView().setSelectedElement(element, true);
    }
}
