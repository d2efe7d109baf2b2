/*
 * Double-click action that selects the source of the first selected problem in the tool's
 * explorer. For metamodel problems that is the metaclass's element; for other problems it is the
 * problem's model element.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.business.problems.MetamodelProblem;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.jface.action.Action;

class SelectInExplorerAction extends Action {
	
	final ProblemTable problemTable;

	SelectInExplorerAction(ProblemTable problemTable) {
		this.problemTable = problemTable;
	}
	
	public void run() {
		// Only the first item the iteration yields is used. An empty selection makes next() throw
		// NoSuchElementException.
		Problem problem = (Problem) problemTable.getSelectedItems().iterator().next();
		if (problem instanceof MetamodelProblem) {
			Metaclass metaClass = ((MetamodelProblem) problem).getUmlElement();
			ToolAccessRegistry.getUIAccess().selectItemInExplorer(
					metaClass.getElement());
		} else {
			ToolAccessRegistry.getUIAccess().selectItemInExplorer(problem.getModelElement());
		}
	}
}
