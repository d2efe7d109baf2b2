package com.jalroria.mma.ui.attr;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

/**
 * Navigate to the linked element.
 */
class LinkSelectionListener implements SelectionListener {

	/**
	 * Listen to the element link.
	 * @param row The row containing the element link
	 */
	LinkSelectionListener(ElementLinkRow row) {
		this.row = row;
	}

	/**
	 * @param e The event object
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Navigate to this elements position in the explorer
	 * view.
	 * @param e The event object
	 */
	public void widgetSelected(SelectionEvent e) {
		// Navigates to the first value of the field. Does nothing when the field has no list
		// value.
		if (row.parent.listValue != null) {
			ToolAccessRegistry.getUIAccess()
					.selectItemInExplorer((EModelElement) row.parent.listValue.get(0));
		}
	}

	/** The row containing the element link */
	final ElementLinkRow row;

}
