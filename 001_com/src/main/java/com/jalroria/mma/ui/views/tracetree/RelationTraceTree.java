/*
 * Trace tree whose links come from a Traversal. A node's related elements are the traversal's
 * outgoing set for its element, and the target of a relation is the traversal's source for it.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;

import org.eclipse.emf.ecore.EModelElement;

public class RelationTraceTree extends TraceTree {

	private final Traversal relations;

	public RelationTraceTree(Traversal relations, EModelElement root, Metaclass rootRelation) {
		super(root, rootRelation);
		this.relations = relations;
	}

	@Override
	protected List findRelated(EModelElement element) {
		// A null set is passed on as null rather than as an empty list; otherwise the set is
		// copied into a new list.
		Set related=relations.getOutgoing(element);
		if (related==null) return null;
		List children=new ArrayList();
		children.addAll(related);
		return children;
	}

	@Override
	protected EModelElement getTargetElement(EModelElement element) {
		return relations.getSource(element);
	}
	
}
