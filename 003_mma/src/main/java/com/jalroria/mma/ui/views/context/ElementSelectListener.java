package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** A listener for selecting elements. */
class ElementSelectListener implements SelectionListener {
	
	/** The element related to the panel. */
	private final EModelElement element;
	/** The action link. */
	private final ModelSelectionView actions;
	
	/** Create a listener to use with an SWT - widget. */
	ElementSelectListener(final EModelElement element, 
			final ModelSelectionView actions) {
		this.element = element;
		this.actions = actions;
	}
		
	/** Does nothing. */
	public void widgetDefaultSelected(final SelectionEvent event) {
		// Do nothing
	}
	
	/** Select the element in the explorer and in the view. */
	public void widgetSelected(final SelectionEvent event) {
		// The element is selected in the explorer first, then in the view.
		ToolAccessRegistry.getUIAccess().selectItemInExplorer(element);
		actions.setSelectedElement(element);
	}
	
}
