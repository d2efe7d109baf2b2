package com.jalroria.mma.ui.common;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;

import com.jalroria.mma.data.definition.ModelNode;

/**
 * This listener updates the details label if the tree selection changes. Then the
 * details of the first selected item are shown.
 */
class TreeSelectionTracker implements ISelectionChangedListener {

	/* The owner of this selection tracker */
	final GroupedTreeSelector owner;

	/**
	 * Creates a new selection tracker.
	 *
	 * @param owner The owner of this listener
	 */
	TreeSelectionTracker (final GroupedTreeSelector owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void selectionChanged(final SelectionChangedEvent e) {
		// Only tree selections are handled. With several nodes selected, only the first counts.
		if (e.getSelection() instanceof TreeSelection) {
			final Object item = ((TreeSelection) e.getSelection()).getFirstElement();
			if (item instanceof ModelTreeNode) {
				final ModelNode concept = (ModelNode) ((ModelTreeNode) item).getData();
 				// An empty selection has a null first element and fails the instanceof test, so
 				// the details stay unchanged.
 				owner.updateDetails(concept);
			}
		}
	}
}
