package com.jalroria.mma.ui.actions;

import com.jalroria.mma.ui.views.problem.ProblemView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/** Menu action: Show Element in Problem View. */
class ShowElementProblemsFocusAction extends Action {

    /** Parent menu. */
    final ProblemViewMenu parentMenu;

    /** The model element item whose problems to show. */
    private final EModelElement modelElement;

    /** Constructor. */
    ShowElementProblemsFocusAction(ProblemViewMenu menu, EModelElement element) {
        // parentMenu is stored but not read in this class.
        parentMenu = menu;
        modelElement = element;
    }

    /**
     * Opening first makes sure getInstance() has a view to return.
     */
    @Override
    public void run() {
        // Open view first if necessary.
        ProblemView.showView();
        // Differs from ShowElementProblemsAction only in passing true here.
        ProblemView.findView().setSelectedElement(modelElement, true);
    }
}
