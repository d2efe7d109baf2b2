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

import com.jalroria.mma.data.definition.Metaclass;

/**
 * A group builder that arranges the check boxes in groups, one group for
 * each key of the group key provider.
 */
class GroupBuilder {

	/* The owner of this group builder */
	final CheckboxItemSelector owner;

	/* Provides the group keys of the items */
	final GroupKeyProvider keyProvider;

	/* A parent builder for nested groups */
	private final GroupBuilder parentBuilder;

	/**
	 * Creates a new group builder that arranges the check boxes in groups.
	 *
	 * @param owner The owner of this group builder
	 * @param keyProvider Provides the group keys of the items
	 * @param parentBuilder A builder for nested groups
	 */
	GroupBuilder (
		final CheckboxItemSelector owner,
		final GroupKeyProvider keyProvider,
		final GroupBuilder parentBuilder) {

		super();

		this.owner = owner;
		this.keyProvider = keyProvider;
		this.parentBuilder = parentBuilder;
	}

	/**
	 * This method adds a group of check boxes and labels for all provided leaf
	 * items.
	 *
	 * @param parent The parent composite the check boxes should be added to
	 * @param items The items for which we should add a check box
	 */
	Set buildGroups (final Composite parent, final Set items) {
		return buildGroups(parent, items, true);
	}

	private Set buildGroups (final Composite parent, final Set items, final boolean topLevel) {
		// group the items by their keys
		final Set checkboxes = new HashSet();
		// HashMap accepts a null key, so items without a category collect under null.
		final Map groups = new HashMap();

		for (final Iterator i = items.iterator(); i.hasNext();) {
			final Metaclass item = (Metaclass) i.next();
			final Object key = keyProvider.getGroupKey(item);

			Set groupItems = (Set) groups.get(key);
			if (groupItems == null) { // it seems this is a new category
				groupItems = new HashSet();
				groups.put(key, groupItems);
			}
			groupItems.add (item);
		}

		// handy grid with as many columns as we have categories of items
		final Composite groupArea = new Composite(parent,SWT.NONE);
		// The column count includes a null-key group even though that group is skipped below. Its
		// column simply stays empty.
		groupArea.setLayout(new GridLayout(groups.keySet().size(), false));
		groupArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));

		// sort the keys before adding the groups to the panel
		final List keys = new ArrayList(groups.keySet());
		// The provider's compare decides the order. With NameKeyProvider, the null key sorts last.
		Collections.sort (keys, new KeyComparator(this));

		// now add all the check boxes grouped by their keys
		for (final Iterator i = keys.iterator(); i.hasNext();) {
			final Object key = i.next();
			// Items under a null key get no group and no check box, so they cannot be selected
			// here.
			if (key == null) {
				continue;
			}

			// one group for each key
			final Group group = new Group(groupArea, SWT.NONE);
			final GridLayout groupLayout = new GridLayout(1, false);
			groupLayout.marginHeight = 0;
			groupLayout.marginWidth = 0;
			group.setLayout(groupLayout);
			group.setText (keyProvider.getGroupTitle(key));
			group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));

			final Set activeTools = (Set) groups.get(key);
			// With no parent builder this is the innermost level, and check boxes are created.
			// Otherwise the parent builder splits this group's items again inside the group.
			if (this.parentBuilder == null) {
				checkboxes.addAll (owner.addCheckboxes (group, activeTools));
			} else {
				checkboxes.addAll (this.parentBuilder.buildGroups(group, activeTools, false));
			}
		}

		// check and select the only element available
		if (topLevel && checkboxes.size() == 1) {
			final Button radio = (Button) checkboxes.iterator().next();
			radio.setSelection(true);

			final Metaclass item = (Metaclass) radio.getData();
			owner.selectedItems.add(item);
			owner.selectionListener.onSelectionChanged(owner.selectedItems);
			owner.updateDetails(item);
		}
		return checkboxes;
	}
}
