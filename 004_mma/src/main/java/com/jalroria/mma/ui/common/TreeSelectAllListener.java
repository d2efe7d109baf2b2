package com.jalroria.mma.ui.common;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * This listener checks or unchecks all items of the trees and updates
 * the selected items accordingly.
 */
final class TreeSelectAllListener implements SelectionListener {

	/* The trees that should be selected or deselected */
	private final Set trees;

	/* Keep track if we select or deselect */
	private final boolean selectAll;

	/* The parent selector view */
	final GroupedTreeSelector owner;

	/**
	 * Creates a new listener which checks or unchecks all items of the provided trees.
	 *
	 * @param owner The parent selector view
	 * @param trees The trees
	 * @param selectAll Flag that indicates whether we select or deselect
	 */
	TreeSelectAllListener(
		final GroupedTreeSelector owner,
		final Set trees,
		final boolean selectAll) {

		super();

		this.owner = owner;
		this.trees = trees;
		this.selectAll = selectAll;
	}

	public void widgetSelected(final SelectionEvent e) {

		for (final Iterator i = this.trees.iterator(); i.hasNext();) {
			final CheckedItemTree tree = (CheckedItemTree) i.next();

			// Checking in code does not fire TreeCheckListener, so the selection set is updated
			// below by hand.
			tree.setAllChecked(this.selectAll);
		}

		if (this.selectAll) {
			// Select All adds every offered item, whether or not a tree shows it.
			owner.selectedItems.addAll (this.owner.allItems);
		} else {
			// Deselect All clears the whole set, including preselected items that are not in
			// allItems.
			owner.selectedItems.clear();
		}
		if (this.owner.selectionListener != null) {
			this.owner.selectionListener.onSelectionChanged(this.owner.selectedItems);
		}
	}

	public void widgetDefaultSelected(final SelectionEvent e) {
	}
}
