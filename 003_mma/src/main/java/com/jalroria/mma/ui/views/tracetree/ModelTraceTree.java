package com.jalroria.mma.ui.views.tracetree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;

/**
 * The Model-based implementation uses information available in the underlying
 * ModelAccess action to determine the hierarchical structure of relations
 * between elements.
 *
 */
class ModelTraceTree extends TraceTree {
	private final Traversal modelAccess;

	/**
	 * The default constructor simply creates a new, empty tree based on the
	 * specified ModelAccess instance and root-element.
	 *
	 * @param ma
	 *            -- the ModelAccess item being used.
	 * @param root
	 *            -- the root element, i.e. the common endpoint.
	 * @param kind
	 *            -- the kind of the context elements in root.
	 */
	ModelTraceTree(final Traversal ma, final EModelElement root, final Metaclass kind) {
		super(root, kind);
		modelAccess = ma;
	}

	/**
	 * Returns the outgoing links from the specified element.
	 *
	 * @param node
	 *            -- the node that we are looking for relations for.
	 * @return -- all outgoing relations, or null if there are none.
	 */
	protected List findRelated(final EModelElement node) {
		/**
		 * look at the outgoing relations from the model.
		 */
		final Set outlinks = modelAccess.getOutgoing(node);
		// A null is passed through; TraceTree.getChildren treats it as no children.
		if (outlinks == null) {
			return null;
		}
		// The set's order is undefined; the caller sorts the result by display name afterwards.
		final List ideses = new ArrayList();
		ideses.addAll(outlinks);
		return ideses;
	}

	/**
	 * The element shown for each outgoing relation is whatever modelAccess.getSource returns for
	 * it.
	 */
	protected EModelElement getTargetElement(final EModelElement relation) {
		return modelAccess.getSource(relation);
	}
}
