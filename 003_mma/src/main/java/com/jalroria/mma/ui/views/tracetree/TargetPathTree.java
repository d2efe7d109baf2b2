package com.jalroria.mma.ui.views.tracetree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * A tree kept to the paths of parentTree that lead from its root to the target element.
 */
class TargetPathTree extends TraceTree {

	private final Map childrenMap = new HashMap();
	private final TraceTree parentTree;
	private final EModelElement target;

	TargetPathTree(final TraceTree parentTree, final EModelElement target) {
		// A new root node is built from the parent root's element, so it is a different object
		// from the parent's root.
		super(parentTree.getRoot().getElement(), parentTree.getKind());
		this.target = target;
		// parentTree must be set before markPath runs, because markPath expands nodes through it.
		this.parentTree = parentTree;
		/**
		 * now we need to figure out where these path changes into the new tree.
		 */
		markPath(parentTree.getChildren(parentTree.getRoot()), getRoot(), target);
	}

	TargetPathTree(final TargetPathTree t2) {
		super(t2.target, null);
		// The ends are swapped: the new root carries t2's target and the new target is t2's root
		// element, so the copy is reversed.
		target = t2.root.getElement();
		/** force a copy of the nodes. */
		copySubtree(t2, new HashSet(), t2.getRoot(), root);
		// copySubtree reads from t2 directly, so parentTree can be set after it.
		parentTree = t2;
	}

	EModelElement getTarget() {
		return target;
	}

	List getChildren(final TraceNode node) {
		// Nodes that are not on a marked path have no children.
		final Set idesess = (Set) childrenMap.get(node);
		if (idesess == null) {
			return Collections.emptyList();
		}
		// The result is a fresh sorted list on each call, so callers cannot alter the stored set.
		final ArrayList sorted = new ArrayList(idesess);
		Collections.sort(sorted, new NodeComparator(this));
		return sorted;
	}

	private void addChild(final TraceNode parent, final TraceNode child) {
		Set children = (Set) childrenMap.get(parent);
		if (children == null) {
			children = new HashSet();
			childrenMap.put(parent, children);
		}
		children.add(child);
	}

	/**
	 * This searches depth-first and keeps a node if its element is the target or any descendant's
	 * is. The search does not go below a match. All siblings are still visited, so every path is
	 * kept. Recursion ends on circular nodes, which parentTree reports as childless.
	 */
	private boolean markPath(final List siblings, final TraceNode parent,
			final EModelElement target) {

		boolean result = false;
		/** go through the list and create a new markup in our tree-structure. */
		final Iterator it = siblings.iterator();
		while (it.hasNext()) {
			final TraceNode node = (TraceNode) it.next();
			/**
			 * if we have already found it, we do not need to hook up any more
			 * children
			 */
			if (target.equals(node.getElement())) {
				addChild(parent, node);
				result = true;
			} else {
				/** check if we can find it further down. */
				final boolean found = markPath(parentTree.getChildren(node), node, target);
				if (found) {
					addChild(parent, node);
					result = true;
				}
			}
		}
		return result;
	}

	private Set copySubtree(final TargetPathTree orig, final HashSet existing,
			final TraceNode parentNode, final TraceNode runTarget) {
		// Each copy carries the parent's element together with the child's relation. The copies
		// returned from the deeper level become parents of this copy, so edges point the other
		// way.
		final List childs = orig.getChildren(parentNode);
		final Set result = new HashSet();
		final Iterator cIt = childs.iterator();
		while (cIt.hasNext()) {
			final TraceNode orig2 = (TraceNode) cIt.next();
			final EModelElement ele2 = orig2.getElement();
			/**
			 * find the existing one or create a new one for the sibling to link
			 * below.
			 */
			TraceNode cp = findCopiedNode(existing, orig2.getParentElement(), parentNode.getElement());
			if (cp == null) {
				cp = new TraceNode(this, orig2.getParentElement(), parentNode.getElement());
				// existing removes duplicates by relation/element pair, so a pair reached along
				// several paths yields one node.
				existing.add(cp);
			}
			result.add(cp);
			/**
			 * if we find the target, then we remember that. There is no point
			 * in looking below it.
			 */
			if (ele2.equals(runTarget.getElement())) {
				// A child that is the original target attaches its copy under the new root, and
				// nothing below it is copied.
				addChild(runTarget, cp);
				continue;
			}
			/** not done yet, so expand your wings. */
			final Set children = copySubtree(orig, existing, orig2, runTarget);
			final Iterator chIt = children.iterator();
			/** now for each children, make sure the current is added. */
			while (chIt.hasNext()) {
				final TraceNode ch = (TraceNode) chIt.next();
				addChild(ch, cp);
			}
		}
		return result;
	}

	private TraceNode findCopiedNode(final Set existing, final EModelElement origParent,
			final EModelElement origNode) {
		final Iterator it = existing.iterator();
		while (it.hasNext()) {
			final TraceNode nele = (TraceNode) it.next();
			if (nele.getElement().equals(origNode)) {
				/** check if the match is the same root. */
				if (nele.getParentElement() == null) {
					// Root copies have no relation, so null must match null.
					if (origParent == null) {
						return nele;
					}
				} else {
					if (nele.getParentElement().equals(origParent)) {
						return nele;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Not reached, because getChildren is overridden to read childrenMap.
	 */
	protected List findRelated(final EModelElement node) {
		return null;
	}

	protected EModelElement getTargetElement(final EModelElement relation) {
		return null;
	}
}
