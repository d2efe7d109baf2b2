/*
 * Reveals the source of the first selected problem in the tool's model explorer. For a metamodel
 * problem it selects the metaclass's element; for any other problem it selects the problem's model
 * element.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.business.problems.MetamodelProblem;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.jface.action.Action;

class ShowInExplorerAction extends Action {

    final ProblemTable table;
    
    ShowInExplorerAction(ProblemTable table) {
        this.table = table;
    }
    
    @Override
    public void run() {
        // Needs at least one selected problem, or next() throws. With several selected, the set
        // has no defined order, so which problem is revealed is arbitrary.
        Problem problem = ((Problem) table.getSelectedItems().iterator().next());
        if (problem instanceof MetamodelProblem) {
            Metaclass etype = ((MetamodelProblem)problem).getUmlElement();
            ToolAccessRegistry.getUIAccess().selectItemInExplorer(etype.getElement());
        } else {
            ToolAccessRegistry.getUIAccess().selectItemInExplorer(problem.getModelElement());
        }
    }
    
}
