package com.jalroria.mma.data.modelaccess.relations;

import static com.jalroria.mma.TestModels.name;

import com.jalroria.mma.TestModels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.relation.ConnectorEndPath;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Port;

/**
 * Runs in the plug-in (ConnectorNavigationTest starts it in Eclipse as an application of this test
 * fragment, with the fragment's tool adapter): 002_mma's connector navigation of the trace tree and
 * matrices for a class whose two ports are joined by a connector. Prints the links of the
 * connector and the ends connected to the first port.
 */
public class ConnectorNavigationRun implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Model model = TestModels.createModel("Plant");
		Class signal = model.createOwnedClass("Signal", false);
		Class device = model.createOwnedClass("Device", false);
		Port in = device.createOwnedPort("in", signal);
		Port out = device.createOwnedPort("out", signal);
		Connector wire = device.createOwnedConnector("wire");
		wire.createEnd().setRole(in);
		wire.createEnd().setRole(out);

		// The item kinds register when UmlItemKinds loads (in the plug-in, with the first activation).
		System.out.println("CONNECTOR KIND " + UmlItemKinds.CONNECTOR.equals(ModelElementAccess.getItemKind(wire)));
		System.out.println("CONNECTABLE " + ConnectionItems.isConnectable(wire));
		List links = new ArrayList();
		for (Object link : ConnectionItems.getLinkedElements(wire)) {
			ElementRelation relation = (ElementRelation) link;
			links.add(name(relation.getSource()) + "->" + name(relation.getTarget()));
		}
		Collections.sort(links);
		System.out.println("LINKS " + links);
		for (Object connected : new ConnectorNavigator().getConnectedEnds(in)) {
			ElementRelation relation = (ElementRelation) connected;
			System.out.println("CONNECTED " + name(((ConnectorEndPath) relation.getSource()).getRole()) + "->"
					+ name(((ConnectorEndPath) relation.getTarget()).getRole()) + " BY " + name(relation.getWrapped()));
		}
		System.out.println("NAVIGATED");
		return IApplication.EXIT_OK;
	}

	@Override
	public void stop() {
	}
}
