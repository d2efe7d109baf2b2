package com.jalroria.mma.ui.common;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;
import com.jalroria.mma.ui.browser.BrowserView;

/**
 * Base for selectors that share one mutable set of selected Concepts. Listeners in this package
 * change selectedItems directly and then notify selectionListener.
 */
public abstract class ItemSelectorBase extends Composite {

	/* A listener to be notified about selection change */
	protected final SelectionChangeListener selectionListener;

	/* The selected items */
	protected final Set selectedItems;

	/* A text formatter for rendering guidance details */
	private final GuidanceHtmlBuilder guidanceFormatter;

	/* A label for showing details */
	private BrowserView detailsLabel;

	/**
	 * Creates a new ItemSelectorBase.
	 *
	 * @param parent The parent control
	 * @param style The style to apply to this control
	 * @param selectedItems The selected items
	 * @param selectionListener A listener about selection change
	 * @param detailsLabel A label showing details
	 */
	ItemSelectorBase(
		final Composite parent,
		final int style,
		final Set selectedItems,
		final SelectionChangeListener selectionListener,
		final BrowserView detailsLabel) {

		super(parent, style);

		this.guidanceFormatter = new GuidanceHtmlBuilder();
		this.detailsLabel = detailsLabel;
		this.selectionListener = selectionListener;
		// Works on a copy, so later changes here do not reach the caller's set. getSelectedItems
		// returns this live copy, not a snapshot.
		this.selectedItems = new HashSet<ModelNode>(selectedItems);
	}

	/**
	 * Returns the selected items
	 */
	public Set getSelectedItems() {
		return selectedItems;
	}

	/**
	 * Sets the details label with which we update the details when focus changes.
	 *
	 * @param label The label showing details
	 */
	public void setDetailsLabel(final BrowserView label) {
		detailsLabel = label;

		// show details for the currently selected item
		updateDetails(getSelectedItem());
	}

	/**
	 * Updates the details label to show the details of the item that has focus.
	 */
	void updateDetails(final ModelNode item) {
		// With a null label, such as the one GroupedTreeSelector passes, updates are ignored until
		// setDetailsLabel provides a label.
		if (this.detailsLabel != null) {

			if (item == null) {
				// Formatting empty text clears the label instead of leaving the previous item's
				// details in it.
				detailsLabel.setText(guidanceFormatter.rawPage("", ""));
			} else {
				detailsLabel.setText(guidanceFormatter.pageFor(item));
			}
		}
	}

	/**
	 * Returns the only selected item, or null if not exactly one item is selected
	 */
	abstract ModelNode getSelectedItem();
}
