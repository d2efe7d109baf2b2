package com.jalroria.mma.ui.views.tracetree;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

/**
 * The fixed path tree is used to trace a pre-determined path of a hierarchy.
 *
 * A number of methods in the parent class are overridden to avoid the normal
 * path fetching.
 *
 */
class FixedPathTree extends TraceTree {
	private final List path;
	private final boolean isRelationPath;
	private final int step;

	/**
	 * The fixed path tree is constructed based on the supplied node path.
	 *
	 * @param path
	 *            -- the nodes of the path, optionally alternating with
	 *            relation groups.
	 */
	FixedPathTree(final List path) {
		// The first path entry must be a TraceNode; an empty path throws
		// IndexOutOfBoundsException. The null kind leaves the ancestor set empty.
		super((TraceNode) path.get(0), null);
		this.path = path;
		// When the second entry is a group, the path alternates node, group, node. Nodes then sit
		// only at even indices.
		isRelationPath = path.size() > 1 && path.get(1) instanceof RelationGroup;
		if (isRelationPath) {
			step = 2;
		} else {
			step = 1;
		}
	}

	/**
	 * This returns any children for the next step on the path for the specified
	 * node.
	 *
	 * @param node
	 *            -- the node on the path.
	 * @return -- the next node on the path, or an empty list.
	 */
	List getChildren(final TraceNode node) {
		// Example: for [N0, G0, N1, G1, N2], N1 is found at index 2 and the child returned is
		// index 4, N2, skipping the group.
		for (int i = 0; i < path.size(); i += step) {
			final TraceItem c = (TraceItem) path.get(i);
			if (c.equals(node)) {
				// The last entry has no successor.
				if (i == path.size() - 1) {
					return Collections.emptyList();
				}
				return Collections.singletonList((TraceNode) path.get(i + step));
			}
		}
		return Collections.emptyList();
	}

	/**
	 * This returns any children for the next step on the path for the specified
	 * relation group.
	 *
	 * @param rg
	 *            -- the relation group on the path.
	 * @return -- the next node on the path, or an empty list.
	 */
	public List getChildren(final RelationGroup rg) {
		// Groups are searched one entry at a time; the entry right after a group is its node.
		for (int i = 0; i < path.size(); i++) {
			final TraceItem c = (TraceItem) path.get(i);
			if (c.equals(rg)) {
				if (i == path.size() - 1) {
					return Collections.emptyList();
				}
				return Collections.singletonList((TraceNode) path.get(i + 1));
			}
		}
		return Collections.emptyList();
	}

	public List getGroupedChildren(final TraceNode node) {
		for (int i = 0; i < path.size(); i++) {
			final TraceItem c = (TraceItem) path.get(i);
			if (c.equals(node)) {
				if (i == path.size() - 1) {
					return Collections.emptyList();
				}
				// This assumes the entry after the node is a RelationGroup, as in an alternating
				// path.
				return Collections.singletonList((RelationGroup) path.get(i + 1));
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Not reached through the overridden getChildren methods; it exists only to satisfy the
	 * abstract contract.
	 */
	protected List findRelated(final EModelElement node) {
		return null;
	}

	protected EModelElement getTargetElement(final EModelElement relation) {
		return null;
	}
}
