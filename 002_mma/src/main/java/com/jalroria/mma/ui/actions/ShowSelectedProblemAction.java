package com.jalroria.mma.ui.actions;

import com.jalroria.mma.ui.views.problem.ProblemView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class ShowSelectedProblemAction extends Action {
    final ShowInProblemViewMenu owner;

    private final EModelElement element;
    
    ShowSelectedProblemAction(ShowInProblemViewMenu owner, EModelElement element) {
        
        this.owner = owner;
        this.element = element;
    }

    public void run() {
       
        // The view is opened first so that findView finds it. The false flag differs from
        // the with-children action, which passes true.
        ProblemView.showView();
        ProblemView.findView().setSelectedElement(element, false);
    }
}
