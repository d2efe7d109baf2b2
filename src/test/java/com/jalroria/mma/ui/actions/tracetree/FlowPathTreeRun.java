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
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;

/**
 * Runs in the plug-in (FlowPathTreeTest starts it in Eclipse as an application of this test fragment): the tree
 * that 002_mma's "Potential Flow Paths" trace tree action computes (its TreeBuildTask) for the node Pick of an
 * activity start -> Pick -> Pack -> end; and the tree of its "Explicit Port Connection Paths" action for the port
 * out of a part d1 that a connector joins to the port in of a part d2, and of its "Explicit Part Connection Paths"
 * for d1. Prints the node the trace starts from and the links of each tree.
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
		print("FLOW", action, path, true);
		// A class whose parts d1 and d2 (Devices, with ports in and out) a connector joins, d1.out to d2.in; the menu's
		// path runs from the class through the part to the port.
		Class signal = model.createOwnedClass("Signal", false);
		Class device = model.createOwnedClass("Device", false);
		Port in = device.createOwnedPort("in", signal);
		Port out = device.createOwnedPort("out", signal);
		Class plant = model.createOwnedClass("Plant", false);
		Property d1 = plant.createOwnedAttribute("d1", device);
		Property d2 = plant.createOwnedAttribute("d2", device);
		Connector wire = plant.createOwnedConnector("wire");
		ConnectorEnd from = wire.createEnd();
		from.setRole(out);
		from.setPartWithPort(d1);
		ConnectorEnd to = wire.createEnd();
		to.setRole(in);
		to.setPartWithPort(d2);
		List ports = new ArrayList();
		ports.add(plant);
		ports.add(d1);
		ports.add(out);
		PortConnectionAction connections = new PortConnectionAction(shell, ports, true, false);
		System.out.println("ACTION " + connections.getText());
		print("PORT", connections, ports, false);
		// "Explicit Part Connection Paths" of the part d1: the same connectors, between the parts.
		List parts = new ArrayList();
		parts.add(plant);
		parts.add(d1);
		PartConnectionAction partConnections = new PartConnectionAction(shell, parts, true, false);
		System.out.println("ACTION " + partConnections.getText());
		print("PART", partConnections, parts, false);
		System.out.println("CALCULATED");
		return IApplication.EXIT_OK;
	}

	/**
	 * Builds the action's tree as its TreeBuildTask does; prints where it starts and each link of the tree (the model
	 * elements of its items, or the items' own names).
	 */
	private static void print(String title, TraceTreeAction action, List path, boolean resolve) throws Exception {
		new TreeBuildTask(action).run(new NullProgressMonitor());
		MatrixModel tree = action.tree;
		Traversal traversal = tree.getModelAccess();
		System.out.println(title + " FROM " + name(traversal.resolveElement(tree.toElement(path))));
		for (Object row : tree.getRows()) {
			for (Object column : tree.getColumns()) {
				if (tree.getDistance((EModelElement) row, (EModelElement) column) > 0) {
					System.out.println(title + " " + name(resolve ? traversal.resolveElement((EModelElement) row) : row) + "->"
							+ name(resolve ? traversal.resolveElement((EModelElement) column) : column));
				}
			}
		}
	}

	@Override
	public void stop() {
	}
}
