package com.jalroria.mma.ui.actions.tracetree;

import static com.jalroria.mma.TestModels.name;

import com.jalroria.mma.TestModels;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.Model;

/**
 * Runs in the plug-in (FlowPathTreeTest starts it in Eclipse as an application of this test fragment): the tree
 * that 002_mma's "Potential Flow Paths" trace tree action computes (its TreeBuildTask) for the node Pick of an
 * activity start -> Pick -> Pack -> end. Prints the node the trace starts from and the flows of the tree.
 */
public class FlowPathTreeRun implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Model model = TestModels.createModel("Shop");
		Activity order = TestModels.createOrder(model);
		ActivityNode pick = order.getNode("Pick");

		// The menu's path runs from the activity to the selected node.
		List path = new ArrayList();
		path.add(order);
		path.add(pick);
		// The menu builds its actions on the display thread, as the workbench does.
		Shell shell = new Shell(Display.getDefault());
		ActivityFlowAction action = new ActivityFlowAction(shell, path, true, false, false);
		System.out.println("ACTION " + action.getText());
		new TreeBuildTask(action).run(new NullProgressMonitor());
		MatrixModel tree = action.tree;
		Traversal traversal = tree.getModelAccess();
		System.out.println("FROM " + name(traversal.resolveElement(tree.toElement(path))));
		for (Object row : tree.getRows()) {
			for (Object column : tree.getColumns()) {
				if (tree.getDistance((EModelElement) row, (EModelElement) column) > 0) {
					System.out.println("FLOW " + name(traversal.resolveElement((EModelElement) row)) + "->"
							+ name(traversal.resolveElement((EModelElement) column)));
				}
			}
		}
		System.out.println("CALCULATED");
		return IApplication.EXIT_OK;
	}

	@Override
	public void stop() {
	}
}
