package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.problem.MetamodelProblem;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.jface.action.Action;

class SelectInExplorerAction extends Action {
	
	final ProblemTable problemTable;

	SelectInExplorerAction(ProblemTable problemTable) {
		this.problemTable = problemTable;
	}
	
	/**
	 * Uses whichever problem the HashSet iterator yields first. Metamodel problems select their
	 * scope's Ecore element; all others select the problem element.
	 */
	public void run() {
		Problem problem = (Problem) problemTable.getSelectedProblems().iterator().next();
		if (problem instanceof MetamodelProblem) {
			MetaClass metaClass = ((MetamodelProblem) problem).getScope();
			ToolAccessRegistry.getUIAccess().selectItemInExplorer(
					metaClass.getEcoreElement());
		} else {
			ToolAccessRegistry.getUIAccess().selectItemInExplorer(problem.getElement());
		}
	}
}
