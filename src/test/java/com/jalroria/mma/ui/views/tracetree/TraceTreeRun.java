package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.TestModels;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.navigation.AllReferencesView;

import java.util.Iterator;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;

/**
 * Runs in the plug-in (TraceTreeTest starts it in Eclipse as an application of this test fragment): 002_mma's trace
 * tree (MergedTraceTreeModel over the "All References" navigation) for a small model (A specializes B, B has an
 * attribute typed by C, C an association end typed by A), and 001_com's RelationTraceTree/FilteredTraceTree (on 003's
 * TraceTree) over 003's ModelReferenceFilter. Prints each path from the root, two levels deep.
 */
public class TraceTreeRun implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Model model = TestModels.createModel("Shop");
		Class a = model.createOwnedClass("A", false);
		Class b = model.createOwnedClass("B", false);
		Class c = model.createOwnedClass("C", false);
		a.createGeneralization(b);
		b.createOwnedAttribute("c", c);
		// Incoming typed references are association ends (RelationScope.addAssociatedProperties, as 003's
		// ModelReferenceFilter.addAssociationEnds): C's reference to A is a navigable end of an association.
		c.createAssociation(true, AggregationKind.NONE_LITERAL, "a", 0, 1, a, false, AggregationKind.NONE_LITERAL, "c", 0, 1);

		print("OUT", new MergedTraceTreeModel(new AllReferencesView(), b, null, false, false));
		print("IN", new MergedTraceTreeModel(new AllReferencesView(), b, null, true, false));
		// 001_com's outgoing tree on 003's TraceTree, and that tree filtered to the paths that reach C.
		RelationTraceTree outgoing = new RelationTraceTree(ModelReferenceFilter.allReferences, b, null);
		print("REL", outgoing);
		print("FILTERED", new FilteredTraceTree(outgoing, c));
		System.out.println("TRACED");
		return IApplication.EXIT_OK;
	}

	private static void print(String title, TraceTreeModel tree) {
		ElementNode root = tree.getRootNode();
		for (Iterator i = tree.getChildNodes(root).iterator(); i.hasNext();) {
			ElementNode child = (ElementNode) i.next();
			String path = title + " " + name(root) + "/" + name(child);
			System.out.println(path);
			for (Iterator j = tree.getChildNodes(child).iterator(); j.hasNext();) {
				System.out.println(path + "/" + name((ElementNode) j.next()));
			}
		}
	}

	private static void print(String title, TraceTree tree) {
		TraceNode root = tree.getRoot();
		for (Object child : tree.getChildren(root)) {
			String path = title + " " + TestModels.name(root.getElement()) + "/" + TestModels.name(((TraceNode) child).getElement());
			System.out.println(path);
			for (Object next : tree.getChildren((TraceNode) child)) {
				System.out.println(path + "/" + TestModels.name(((TraceNode) next).getElement()));
			}
		}
	}

	private static String name(ElementNode node) {
		return TestModels.name(node.getDisplayElement());
	}

	@Override
	public void stop() {
	}
}
