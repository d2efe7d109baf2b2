package com.jalroria.mma.ui.common;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

import com.jalroria.mma.data.definition.Metaclass;

/**
 * This listener checks or unchecks all check boxes of the panel and
 * updates the selected items accordingly.
 */
final class SelectAllListener implements SelectionListener {

	/* The owner of this listener */
	final CheckboxItemSelector owner;

	/* The check boxes */
	private final Set checkboxes;

	/* Keep track if we select or deselect */
	private final boolean selectAll;

	/**
	 * Creates a new listener which checks or unchecks all check boxes of
	 * the panel and updates the selected items accordingly.
	 *
	 * @param owner The owner of this listener
	 * @param checkboxes The check boxes
	 * @param selectAll Flag that indicates whether we select or deselect
	 */
	SelectAllListener(
		final CheckboxItemSelector owner, final Set checkboxes, final boolean selectAll) {
		super();

		this.owner = owner;
		this.checkboxes = checkboxes;
		this.selectAll = selectAll;
	}

	/**
	 * Only items that have a check box are changed. Preselected items without a box survive both
	 * Select All and Deselect All.
	 */
	public void widgetSelected(final SelectionEvent e) {
		for (final Iterator i = checkboxes.iterator(); i.hasNext();) {
			final Button checkBox = (Button) i.next();
			final Metaclass item = (Metaclass) checkBox.getData();

			if (selectAll) {
				owner.selectedItems.add(item);
			} else {
				owner.selectedItems.remove(item);
			}
			// Setting the selection in code fires no SWT selection event.
			// CheckboxSelectionListener therefore does not run, so the set is updated above.
			checkBox.setSelection(selectAll);
		}
		// A single notification is sent after the loop, not one per box.
		if (owner.selectionListener != null) {
			owner.selectionListener.onSelectionChanged(owner.selectedItems);
		}
	}

	public void widgetDefaultSelected(final SelectionEvent e) {
	}
}
