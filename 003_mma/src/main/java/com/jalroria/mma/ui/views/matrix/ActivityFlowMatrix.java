/*
 * Matrix model titled "Activity Flows" whose constructor runs an ActivityFlowBuilder over the
 * target with an empty path, which marks the top level; the builder fills this matrix only through
 * createEdge and getOrCreateNode.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;

import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;
import com.jalroria.mma.data.modelaccess.readonly.Endpoints;
import com.jalroria.mma.data.modelaccess.readonly.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.readonly.RelationBase;

public class ActivityFlowMatrix extends AbstractMatrixModel {

	private final Set edges = new HashSet();

	static {
		// Runs once at class load and adds the guard mark property to the inherited static
		// emptyList.
		emptyList.add(UmlMarkRegistry.guardProperty);
	}

	public ActivityFlowMatrix(EModelElement target, IProgressMonitor monitor) {
		super(target, "Activity Flows");
		new ActivityFlowBuilder(this, target, new ArrayList(), monitor);
	}

	Endpoints createEdge(ActivityEdge element, ActivityNodeItem source,
			ActivityNodeItem target) {
		// A null edge marks a connection the builder synthesizes between a pin, its action or
		// nested items, and is stored as an ImplicitRelation; otherwise the UML edge is wrapped in
		// an ElementRelation.
		RelationBase edge = element == null ? (RelationBase) new ImplicitRelation(
				source, target)
				: (RelationBase) new ElementRelation(element, source, target);
		edges.add(edge);
		source.addIncoming(edge);
		target.addOutgoing(edge);
		addSource(source);
		addTarget(target);
		return edge;
	}

	/**
	 * Reuses the item already in the caller's map, so items are unique per builder map, not across
	 * the whole matrix.
	 */
	ActivityNodeItem getOrCreateNode(ActivityNode element, List path, Map nodeMap) {
		ActivityNodeItem node = (nodeMap.containsKey(element)) ? (ActivityNodeItem) nodeMap
				.get(element) : new ActivityNodeItem(this, element, path);
		nodeMap.put(element, node);
		return node;
	}

	/**
	 * With two or more path entries, returns the ActivityNodeItem whose element equals the last
	 * entry, so paths [A, B] give B's item; otherwise null.
	 */
	protected EModelElement combine(List items, List paths) {
		if (paths.size() > 1) {
			EModelElement source = (EModelElement) paths.get(paths.size() - 1);
			for (Iterator i = items.iterator(); i.hasNext();) {
				EModelElement matrixItem = (EModelElement) i.next();
				if (matrixItem instanceof ActivityNodeItem) {
					ActivityNodeItem item = (ActivityNodeItem) matrixItem;
					if (item.getElement().equals(source))
						return item;
				}
			}
		}
		return null;
	}
}
