package com.jalroria.mma.ui.common;

import com.jalroria.mma.ui.common.ImageProvider;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.browser.BrowserView;

/**
 * This class allows to select one or more leaf items by check boxes which are
 * grouped by category, together with buttons to select or deselect all items.
 */

public class CheckboxItemSelector extends ItemSelectorBase {

	public static int DEFAULT_COLUMNS = 1;

	public static int DEFAULT_SPACING = 1;

	/**
	 * This constructor creates an item selector by using checkboxes for multiple item
	 * selection.
	 *
	 * @param parent The parent composite into which we add our various controls
	 * @param shadowStyle Style parameter (not used)
	 * @param selectedItems The items for which we add check boxes
	 * @param activeItems The items which we preselect
	 * @param selectionListener A listener to be notified about selection events
	 * @param detailsLabel A label showing details
	 */
	public CheckboxItemSelector(
		final Composite parent,
		final int shadowStyle,
		final Set selectedItems,
		final Set activeItems,
		final SelectionChangeListener selectionListener,
		final BrowserView detailsLabel) {

		// The roles are crossed: activeItems seeds the selection, while selectedItems supplies the
		// items that get check boxes. shadowStyle is ignored and SWT.NONE is used instead.
		super(parent, SWT.NONE, activeItems, selectionListener, detailsLabel);

		// handy two columns with check boxes on the left and buttons on the right
		this.setLayout(new GridLayout(2, false));

		// add check boxes for the items (group them by category)
		final Set checkboxes = new GroupBuilder(this, new NameKeyProvider(this), null).buildGroups(this, selectedItems);

		// add select all / deselect all buttons
		final Composite selectionButtons = new Composite(this, SWT.NONE);
		selectionButtons.setLayout(new GridLayout(1, true));
		selectionButtons.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false));

		final Button allButton = new Button(selectionButtons, SWT.NONE);
		allButton.setText("Select All");
		// Both buttons share the same set, which holds every check box the group builder created.
		// Items without a check box are never touched by them.
		allButton.addSelectionListener(new SelectAllListener(this, checkboxes, true));
		allButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		final Button deselectAllButton = new Button(selectionButtons, SWT.NONE);
		deselectAllButton.setText("Deselect All");
		deselectAllButton.addSelectionListener(new SelectAllListener(this, checkboxes, false));
		deselectAllButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		// Laid out once, after all children exist.
		layout();
	}

	/**
	 * This method adds check box with labels for all provided leaf items.
	 *
	 * @param parent The parent composite the check boxes should be added to
	 * @param items The items for which we should add a check box
	 */
	final Set addCheckboxes(final Composite parent, final Set items) {

		// A new set per call. GroupBuilder merges the sets of all groups into one.
		final Set checkboxes = new HashSet();

		// three columns: check box, icon and label
		final Composite columnParent = new Composite(parent,SWT.NONE);
		columnParent.setLayout(new GridLayout(3, false));
		columnParent.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, true));

		for (Iterator i = new java.util.ArrayList(items).iterator(); i.hasNext();) {
			// Every item must be a Metaclass; anything else fails here with a ClassCastException.
			final Metaclass element = (Metaclass) i.next();

			// Each item adds exactly three cells (check box, icon, label), which fills one row of
			// the three-column grid.
			addItemCheckbox(columnParent, checkboxes, element);
		}
		return checkboxes;
	}

	/**
	 * Adds a check box and label for the given item.
	 */
	private void addItemCheckbox(final Composite columnParent, final Set checkboxes, final Metaclass element) {

		final Button checkbox = new Button(columnParent, SWT.CHECK);
		// The item is kept as widget data. CheckboxSelectionListener, SelectAllListener and
		// GroupBuilder read it back from the button.
		checkbox.setData(element);
		checkbox.addSelectionListener(new CheckboxSelectionListener(this));
		checkbox.addFocusListener(new FocusTracker(this, element));

		// Preselection comes from the copy of activeItems made by the base constructor.
		if (selectedItems.contains(element)) {
			checkbox.setSelection(true);
		}

		final Label icon = new Label(columnParent, SWT.NONE);
		icon.setImage(ImageProvider.getElementImageOrDefault(getDisplay(), element));

		final Label label = new Label( columnParent, SWT.NONE );
		label.setText(element.getName());
		label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		checkboxes.add(checkbox);
	}

	@Override
	ModelNode getSelectedItem() {
		// No selection or several selections give null. With exactly one, the iterator yields that
		// element.
		if (this.selectedItems.size() == 1) { // if one item is selected
			return (ModelNode) selectedItems.iterator().next();
		}
		return null;
	}
}
