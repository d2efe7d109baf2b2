package com.jalroria.mma.ui.common;

import java.util.Comparator;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.metamodel.ItemComparators;

/**
 * This comparator compares two model tree nodes by comparing their items.
 */
class NodeComparator implements Comparator {

	public int compareNodes (final ModelTreeNode node1, final ModelTreeNode node2) {

		// Nodes are ordered by their data under CONCEPT_ORDER. The data of every node must be a
		// ModelNode.
		return ItemComparators.CONCEPT_ORDER.compareConcepts(
			(ModelNode) node1.getData(), (ModelNode) node2.getData());
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		return compareNodes((ModelTreeNode)o1, (ModelTreeNode)o2);
	}
}
