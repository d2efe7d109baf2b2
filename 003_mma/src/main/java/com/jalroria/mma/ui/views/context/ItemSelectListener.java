package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** A listener for selecting elements. */
class ItemSelectListener implements SelectionListener {
	
	/** The element related to the panel. */
	private final Metaclass item;
	/** The action link. */
	private final ModelSelectionView actions;
	
	/** Create a listener to use with an SWT - widget. */
	ItemSelectListener(final ModelSelectionView actions, 
			final Metaclass element) {
		// A null view makes widgetSelected throw.
		this.actions = actions;
		this.item = element;
	}
		
	/** Does nothing. */
	public void widgetDefaultSelected(final SelectionEvent event) {
		// Do nothing
	}
	
	/** Pass the selected item to the view. */
	public void widgetSelected(final SelectionEvent event) {
		// Hands the metaclass to the view as the selected kind. Default selection is ignored.
		actions.setSelectedKind(item);
	}
	
}
