package com.jalroria.mma.ui.common;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.Metaclass;

/**
 * If a tree node is checked, then its leaf item (or the available leaf items of
 * its group) are added to the selected items. Otherwise, they are removed.
 */
class TreeCheckListener implements ICheckStateListener {

	/* The owner of this listener */
	final GroupedTreeSelector owner;

	/* A listener that we need use to notify others about selection changes */
	private final SelectionChangeListener selectionListener;

	/* All available items that we filter based on groups */
	private final Set allItems;

	/**
	 * Creates a new check state listener.
	 *
	 * @param owner The owner of this listener
	 * @param selectionListener Needed to notify others about selection changes
	 * @param allItems All available items that we filter based on groups
	 */
	TreeCheckListener(
		final GroupedTreeSelector owner,
		final SelectionChangeListener selectionListener,
		final Set allItems) {

		super();
		this.owner = owner;
		this.selectionListener = selectionListener;
		this.allItems = allItems;
	}

	/**
	 * Adds or removes the specified items to the selected item set when the
	 * user clicks on a check box.
	 */
	public void checkStateChanged(final CheckStateChangedEvent e) {
		// Events for elements that are not ModelTreeNode are ignored.
		if (e.getElement() instanceof ModelTreeNode) {
			// Node data is expected to be a ModelNode. Concepts that are neither leaf nor group
			// items change nothing.
			final ModelNode item = (ModelNode) ((ModelTreeNode) e.getElement()).getData();
			if (item instanceof Metaclass) {
				final Metaclass leafItem = (Metaclass) item;

				if (e.getChecked()) {
					owner.selectedItems.add(leafItem);
				} else {
					owner.selectedItems.remove(leafItem);
				}
				// Notified with the live set after each single change, then the item's details are
				// shown.
				selectionListener.onSelectionChanged(owner.selectedItems);
				owner.updateDetails(leafItem);
				
			} else if (item instanceof MetaPackage ) {
				final MetaPackage groupItem = (MetaPackage) item;
				// Intersecting with allItems means that checking a group affects only the items
				// this selector offers, not every leaf under the group.
				final Set filtered = new HashSet(this.allItems);
				filtered.retainAll(groupItem.getAllMetaclasses());

				if (e.getChecked()) {
					owner.selectedItems.addAll (filtered);
				} else {
					owner.selectedItems.removeAll (filtered);
				}
				selectionListener.onSelectionChanged(owner.selectedItems);
				// Details show the group itself, not one of its leaves.
				owner.updateDetails(groupItem);
			}
		}
	}
}
