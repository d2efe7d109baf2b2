package com.jalroria.mma.ui.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.metamodel.ItemComparators;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.util.HtmlUtils;

/**
 * This class provides a compact tree-based representation of the available leaf items based on their
 * hierarchy. A tree is used for each category of the items.
 */
public class GroupedTreeSelector extends ItemSelectorBase {

	/* All available items */
	final Set allItems;

	/**
	 * This constructor creates an item selector by using checked trees for multiple item
	 * selection.
	 *
	 * @param parent The parent composite into which we add our various controls
	 * @param allItems All available items
	 * @param selectedItems The items which we preselect
	 * @param selectionListener A listener to be notified about selection events
	 */
	public GroupedTreeSelector(
		final Composite parent,
		final Set allItems,
		final Set selectedItems,
		final SelectionChangeListener selectionListener) {

		// No details label is given, so updateDetails does nothing until setDetailsLabel is
		// called.
		super(parent, SWT.NONE, selectedItems, selectionListener, null);

		// we will keep track of all available items
		this.allItems = allItems;

		// group the items by their categories
		final Map groups = new HashMap();

		// Items are grouped by category. Every category must be non-null, because
		// category.getName() below dereferences it.
		for (final Iterator i = this.allItems.iterator(); i.hasNext();) {
			final Metaclass item = (Metaclass) i.next();
			final MetaModel category = item.getOwnerModel();

			Set groupItems = (Set) groups.get(category);
			if (groupItems == null) { // it seems this is a new category
				groupItems = new HashSet();
				groups.put(category, groupItems);
			}
			groupItems.add (item);
		}

		// handy two columns with trees on the left and buttons on the right
		this.setLayout(new GridLayout(2, false));

		// add a handy grid with as many columns as we have categories of items
		final Composite groupArea = new Composite(this, SWT.NONE);
		// One column per category, so the trees sit side by side.
		groupArea.setLayout(new GridLayout(groups.keySet().size(), false));
		groupArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// now add all the trees grouped by categories
		final Set trees = new HashSet();

		// sort the categories
		final List keys = new ArrayList(groups.keySet());
		// Trees appear in CONCEPT_ORDER of their categories, not in HashMap order.
		Collections.sort (keys, ItemComparators.CONCEPT_ORDER);

		for (final Iterator i = keys.iterator(); i.hasNext();) {
			final MetaModel category = (MetaModel) i.next();

			final Set matrix = (Set) groups.get(category);

			final Group group = new Group(groupArea, SWT.NONE);
			group.setLayout(new GridLayout(1, false));
			group.setText (HtmlUtils.escapeAmpersand(category.getName()));
			group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			// Each tree shows only its category's items but checks them from the shared selection
			// set.
			final CheckedItemTree matrixTree = new CheckedItemTree(group, SWT.NONE, matrix, this.selectedItems);
			matrixTree.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			trees.add(matrixTree);

			// Each tree gets its own listener. All of them change the same selectedItems and
			// filter against the same allItems.
			matrixTree.addCheckStateListener(new TreeCheckListener(this, selectionListener, this.allItems));
			matrixTree.addSelectionChangedListener(new TreeSelectionTracker(this));
		}

		// add select all / deselect all buttons
		final Composite selectionButtons = new Composite(this, SWT.NONE);
		selectionButtons.setLayout(new GridLayout(1, true));
		selectionButtons.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false));

		final Button allButton = new Button(selectionButtons, SWT.NONE);
		allButton.setText("Select All");
		allButton.addSelectionListener(new TreeSelectAllListener(this, trees, true));
		allButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		final Button deselectAllButton = new Button(selectionButtons, SWT.NONE);
		deselectAllButton.setText("Deselect All");
		deselectAllButton.addSelectionListener(new TreeSelectAllListener(this, trees, false));
		deselectAllButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		layout();

		// have the first tree catch the keyboard focus
		if (!trees.isEmpty()) {
			final CheckedItemTree firstTree = (CheckedItemTree) trees.iterator().next();
			firstTree.getTree().setFocus();
		}
	}

	@Override
	ModelNode getSelectedItem() {
		// No selection or several selections give null. With exactly one, the iterator yields that
		// element.
		if (this.selectedItems.size() == 1) { // if one item is selected
			return (ModelNode) this.selectedItems.iterator().next();
		}
		return null;
	}
}
