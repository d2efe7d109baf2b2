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

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.modelaccess.readonly.RelationBase;
import com.jalroria.mma.ui.views.context.ViewException;

/**
 * This class implements the underlying trace hierarchy. It provides methods to
 * create child-nodes as well as creating grouped items.
 *
 */
abstract class TraceTree {

	/**
	 * Nodes are keyed by their relation element, so each relation gets exactly one node, however
	 * many times it is reached. reset() does not clear this cache, so nodes and their count last
	 * for the tree's lifetime.
	 */
	private Map nodeCache = new HashMap();
	/**
	 * Default cap on distinct nodes; going over it makes getOrCreateNode throw a ViewException.
	 */
	private int maxNodes = 200;

	/**
	 * This methods defines the maximum number of nodes that can be created
	 * during a single trace.
	 *
	 * It is used to prevent run away processing during the actual trace.
	 *
	 * @param max
	 *            -- the max no of nodes to create during a single trace.
	 */
	void setMaxNodes(final int max) {
		// No range check is done. A value at or below the current cache size makes the next newly
		// created node throw.
		maxNodes = max;
	}

	/**
	 * The root of the hierarchy.
	 */
	protected final TraceNode root;

	/**
	 * The expected kind of root and all of its ancestors.
	 */
	protected final Metaclass kind;

	/**
	 * The set of ancestors of the expected metaclass for the root item. This is
	 * filled in the constructors from the public metaclasses of the kind.
	 */
	protected final Set ancestors = new HashSet();

	/**
	 * The predecessors of each node. This is cached to support faster analysis
	 * of circular relationships.
	 */
	private final Map predecessors = new HashMap();

	/**
	 * All nodes that are considered for expansion.
	 */
	private final Set expanded = new HashSet();

	/**
	 * Initiates this abstract hierarchial trace tree to be rooted at the
	 * specified element and assumed to be of the specified metaclass. Generally
	 * the extending class should have thorough knowledge of the expected kind
	 * of context and have to check that the elements processed during
	 * hierarchy construction matches this context.
	 *
	 * @param root
	 *            -- the endpoint of the hierarchy.
	 * @param kind
	 *            -- the expected kind of elements within the hierarchy.
	 */
	TraceTree(final EModelElement root, final Metaclass kind) {
		// The root is not reached through any relation, so its parent element is null.
		this.root = new TraceNode(this, null, root);
		this.kind = kind;
		if (kind != null) {
			// The set holds the kind itself plus its public metaclasses. With a null kind the set
			// stays empty.
			ancestors.addAll(kind.getPublicMetaclasses());
			ancestors.add(kind);
		}
	}

	/**
	 * Contructs a sub-tree with the specified node as it's root node and of the
	 * specified kind
	 *
	 * @param root
	 *            -- the root of the tree, i.e. the common endpoint.
	 * @param kind
	 *            -- the type of context that should be assumed.
	 */
	protected TraceTree(final TraceNode root, final Metaclass kind) {
		// The given node is shared, not copied, so node identity matches the tree it came from.
		this.root = root;
		this.kind = kind;
		if (kind != null) {
			ancestors.addAll(kind.getPublicMetaclasses());
			ancestors.add(kind);
		}
	}

	/**
	 * The common endpoint of this hierarchy.
	 *
	 * @return -- the root-node.
	 */
	public TraceNode getRoot() {
		return root;
	}

	/**
	 * The assumed context of the endpoint, i.e. the Metaclass the helps to
	 * disambiguate any look-ups or interpretation of the endpoint and all of
	 * its children.
	 *
	 * @return -- the metaclass considered to be the context of this item.
	 */
	Metaclass getKind() {
		return kind;
	}

	/**
	 * Assess whether the specified node is contributed to create a circular
	 * reference in it's sub-tree.
	 *
	 * @param node
	 *            -- the end-point to assess.
	 * @return -- true if the sub-tree for the specified node is circular.
	 */
	protected boolean isCircular(final TraceNode node) {
		/** check if we have been here before. */
		if (expanded.contains(node)) {
			return true;
		}
		// A node with no recorded predecessors is never circular. This covers the root on its
		// first expansion.
		final Set preds = (Set) predecessors.get(node);
		if (preds == null) {
			return false;
		}
		final Iterator pit = preds.iterator();
		while (pit.hasNext()) {
			// Elements are compared with equals rather than node identity. Different relations to
			// the same element yield different nodes, but they still close a cycle.
			final TraceNode pred = (TraceNode) pit.next();
			/** found a circular reference in our predecessor path. */
			if (pred.getElement().equals(node.getElement())) {
				/**
				 * register this node as a known expanded reference to avoid
				 * re-checking it.
				 */
				expanded.add(node);
				return true;
			}
		}
		return false;
	}

	/**
	 * This method registers the specified predecessor as a predecessor in this
	 * hierarchy. The predecessor set for this hierarchy also includes the
	 * predecessor for all its parents.
	 *
	 * @param node
	 *            -- the current node.
	 * @param pred
	 *            -- the assumed predecessor.
	 */
	protected void addPredecessor(final TraceNode node, final TraceNode pred) {
		/** add the predecessor of the current node. */
		Set preds = (Set) predecessors.get(node);
		// The predecessor's own set is merged in, so each set holds the chain as known at this
		// moment. Example: for R -> A -> B, A has {R} and B has {A, R}. Later growth of the
		// predecessor's set is not carried over.
		if (preds == null) {
			preds = new HashSet();
			predecessors.put(node, preds);
		}
		preds.add(pred);

		/**
		 * check if there are more deeply rooted predecessors, if so, add them.
		 */
		preds = (Set) predecessors.get(pred);
		/**
		 * if we have predecessors in our hierarchy, add them to the current
		 * predecessor set.
		 */
		if (preds != null) {
			((Set) predecessors.get(node)).addAll(preds);
		}
	}

	/**
	 * Assess whether this is a node without children, i.e. a leaf.
	 *
	 * @return -- true if the underlying hierarchy for this tree doesn't have
	 *         children.
	 */
	boolean isLeaf() {
		// This runs a full child expansion, which can create nodes and throw ViewException once
		// the cap is exceeded.
		return getChildren(root).isEmpty();
	}

	/**
	 * This abstract method is implemented by the extending classes to find the
	 * related items of an element.
	 *
	 * @param node
	 *            -- the node to find outgoing items for
	 * @return -- the list of outgoing relations for the specified element
	 */
	protected abstract List findRelated(EModelElement node);

	/**
	 * This method extracts the target of the realtion. This abstraction has
	 * been introduced to accomodate associations.
	 *
	 * @param relation
	 *            -- usually a relation, but could also be an association.
	 * @return -- the end-point for following the relation.
	 */
	protected abstract EModelElement getTargetElement(EModelElement relation);

	/**
	 * This method looks for all children for the specified node and returns
	 * them in a nicely ordered list.
	 *
	 * @param node
	 *            -- the parent node.
	 * @return -- all child-nodes that the specified node contributes to in this
	 *         trace tree.
	 */
	List getChildren(final TraceNode node) {
		// A node found circular returns an empty list. This is what ends expansion along a cycle,
		// since the viewer keeps asking for children.
		final List ideses = new ArrayList();
		/**
		 * if we know it's circular, there is no point in trying to expand
		 * further.
		 */
		if (!isCircular(node)) {
			/** fetch all relationsips of interest. */
			final List list = findRelated(node.getElement());
			/** go through them. */
			if (list != null) {
				final Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					// A null result from findRelated counts as no children.
					final EModelElement link = (EModelElement) iterator.next();
					/**
					 * Establish the right end-point and find/create the
					 * matching node.
					 */
					final TraceNode tn = getOrCreateNode(link,
							getTargetElement(link));
					// The predecessor is recorded after the child exists, so the child's next
					// expansion can see the cycle through it.
					ideses.add(tn);
					/** cache predecessors, used to detect circular references. */
					addPredecessor(tn, node);
				}
			}
		}
		/** sort the list of related entities. */
		Collections.sort(ideses, new NodeComparator(this));
		return ideses;
	}

	/**
	 * Either creates or fetches the node for the relation specified. A node is
	 * uniquely identified by it's relatio. We allow several traversals to occur
	 * within a single trace to ensure we can build up the correct tree.
	 *
	 * @param relation
	 *            -- the relation for the specified node.
	 * @param target
	 *            -- the end-point of the relation.
	 * @return -- the node representing the relation/end-point tuple.
	 */
	private TraceNode getOrCreateNode(final EModelElement relation,
			final EModelElement target) {
		// A relation seen before returns its cached node, so repeat expansions do not count
		// against the cap. The new node is stored before the size check, so with the default of
		// 200 the 201st distinct relation throws.
		TraceNode tn = (TraceNode) nodeCache.get(relation);
		if (tn == null) {
			tn = new TraceNode(this, relation, target);
			nodeCache.put(relation, tn);
			if (nodeCache.size() > maxNodes) {
				throw new ViewException(maxNodes,
						"Max no of nodes ("
								+ Integer.toString(maxNodes)
								+ ") exceeeded ");
			}
		}
		return tn;
	}

	/**
	 * This method picks up all child-nodes for the specified relations and
	 * returns them as a new list.
	 *
	 * @param group
	 *            -- the group of relations to create the children for
	 * @return -- all trace items for the specified children.
	 */
	List getChildren(final RelationGroup group) {
		// Returns the group's own list, not a copy.
		return group.getItems();
	}

	/**
	 * This method returns the list of child elements for the specified tree.
	 * The child elements are grouped by their relationship type to simplify
	 * reading of complex relationships.
	 *
	 * @param node
	 *            -- the node to analyse for relations.
	 * @return -- all relations-groups for the specified tree.
	 */
	List getGroupedChildren(final TraceNode node) {
		/**
		 * first get the normal children, i.e. next level of relations.
		 */
		final List children = getChildren(node);

		/** next sort them into groups by their relation kind. */
		final Map groups = new HashMap();

		/** now pick up the next level. */
		final Iterator iter = children.iterator();
		while (iter.hasNext()) {
			final TraceNode tn = (TraceNode) iter.next();
			// The group kind is looked up on the relation, i.e. the node's parent element, not on
			// the target element.
			final Metaclass mc = ActivationManager.getInstance().getKind(
					tn.getParentElement());
			/**
			 * the relation type is taken from the parent element of the node,
			 * i.e. the relation itself.
			 */
			Metaclass kind = null;
			if (mc == null) {
				if (tn.getParentElement() instanceof RelationBase) {
					/** retry the lookup for relations. */
					kind = ActivationManager.getInstance().getKind(
							tn.getParentElement());
					if (kind == null) {
						kind = PredefinedItem.UNKNOWN;
					}
				} else {
					/** otherwise the kind of relation is unknown. */
					kind = PredefinedItem.UNKNOWN;
				}
			} else {
				/** pick up something real - in most cases. */
				kind = mc.getPublicMetaclassOrSelf();
			}

			/** now we have what we need. */
			List ideses = (List) groups.get(kind);
			// Groups are keyed by kind, so every child whose relation has the same kind lands in
			// one group.
			if (ideses == null) {
				ideses = new ArrayList();
				/** create the group cache for this kin if we don't have one. */
				groups.put(kind, ideses);
			}
			// Children arrive already sorted, so each group keeps display-name order.
			ideses.add(tn);
		}
		/**
		 * build the result list now.
		 */
		final List result = new ArrayList();

		/**
		 * add all the groups into the final list. No sort order is ensured.
		 */
		final Iterator it = groups.entrySet().iterator();
		// HashMap iteration order is undefined, so group order can vary between calls. Every call
		// also builds new RelationGroup objects.
		while (it.hasNext()) {
			final Map.Entry entry = (Map.Entry) it.next();
			final RelationGroup group = new RelationGroup(
					(Metaclass) entry.getKey(), (List) entry.getValue());
			result.add(group);
		}
		return result;
	}

	/**
	 * Very simple operation that clears any previous trace-walk from the cache.
	 * This is needed there is a clear navigation step between trace walks so
	 * the graphical tree can be updated from root to leaves.
	 */
	public void reset() {
		// Only the cycle-detection state is cleared; the node cache and its count survive.
		predecessors.clear();
		expanded.clear();
	}

}
