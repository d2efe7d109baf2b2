package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

/**
 * The node comparator is responsible for the ordering of nodes in the children
 * list.
 *
 */
public class NodeComparator implements Comparator {

	/**
	 * The tree is used to provide any useful extra information to the
	 * comparator.
	 */
	final TraceTree tree;

	/**
	 * The protected constructor ensures that more elaborate comparator
	 * strategies can be developed by subclassing.
	 *
	 * @param tree
	 *            -- the tree for the hierarchy being sorted.
	 */
	protected NodeComparator(final TraceTree tree) {
		this.tree = tree;
	}

	/**
	 * This class implements the default algorithm that only takes the display
	 * name of the element into account when sorting. Nodes without an element
	 * are sorted last.
	 *
	 * @param tn1
	 *            -- the first node for the sort
	 * @param tn2
	 *            -- the second node for the sort
	 * @return -- <0 if the first node comes first, >0 if the second node comes
	 *         first, 0 if the display names are equal ignoring case.
	 */
	public int compareNodes(final TraceNode tn1, final TraceNode tn2) {
		final EModelElement ele1 = tn1.getElement();
		final EModelElement ele2 = tn2.getElement();

		// A node without an element sorts after any node with one.
		if (ele1 == null) {
			return ele2 == null ? 0 : 1;
		}
		if (ele2 == null) {
			return -1;
		}
		// Names are compared ignoring case. Equal names give 0, and Collections.sort is stable, so
		// such nodes keep the order findRelated returned.
		return ModelElementHelper.getDisplayName(tn1.getElement())
				.compareToIgnoreCase(
						ModelElementHelper.getDisplayName(tn2.getElement()));
	}

	/**
	 * Implements the default node comparison based on the display name.
	 *
	 * @param arg0
	 *            -- the first item for the check.
	 * @param arg1
	 *            -- the second item for the check.
	 * @return <0 if the first item comes first, and >0 if the second item is
	 *         first. If they are equal, then 0 is returned.
	 */
	public int compare(final Object arg0, final Object arg1) {
		// Only TraceNode lists are sorted with this comparator; any other type throws
		// ClassCastException.
		return compareNodes((TraceNode) arg0, (TraceNode) arg1);
	}
}
