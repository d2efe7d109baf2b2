package com.jalroria.mma.ui.common;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

import com.jalroria.mma.data.definition.Metaclass;

/**
 * This class specializes the SWT tree viewer in order to render the available items in a hierarchical view,
 * where items have check boxes next to the labels. The check boxes allow to preselect some of the items by
 * checking them.
 *
 * @see org.eclipse.ui.dialogs.ContainerCheckedTreeViewer
 */
public class CheckedItemTree extends ContainerCheckedTreeViewer  {

	/**
	 *
	 * @param parent a composite for our SWT tree control
	 * @param i not used
	 * @param items The allowed items we can show
	 * @param selectedItems The selected items we should preselect in the tree
	 */
	public CheckedItemTree(final Composite parent, final int i, final Set items, final Set selectedItems) {
		// The style argument i is ignored; the tree always gets SWT.BORDER.
		super(parent, SWT.BORDER);

		// items must not be empty, because TreeModelBuilder reads the first item to find the root.
		final ModelTreeNode rootNode = new TreeModelBuilder(items).getRootNode();

		setContentProvider(TreeModelBuilder.createContentProvider());
		setLabelProvider(TreeModelBuilder.createLabelProvider(getTree().getDisplay()));
		// Providers are set before the input, so the viewer can resolve content and labels when
		// the input arrives.
		setInput(rootNode);

		// check all preselected items
		setCheckedElements(selectedItems.toArray());
	}

	/**
	 * Returns the checked leaf items of the tree.
	 */
	Set getCheckedItems() {
		final Set checkedItems = new HashSet();

		// Only checked elements that are Metaclass instances are returned.
		for (final Object element : getCheckedElements()) {
			if (element instanceof Metaclass) {
				checkedItems.add((Metaclass)element);
			}
		}
		return checkedItems;
	}
}
