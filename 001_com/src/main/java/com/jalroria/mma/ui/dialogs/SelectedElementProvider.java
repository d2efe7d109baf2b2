package com.jalroria.mma.ui.dialogs;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredSelection;

import com.jalroria.mma.ui.celleditors.ElementSelectionProvider;

/**
 * A class that returns the element currently selected in the table, if it implements EModelElement.
 */
class SelectedElementProvider implements ElementSelectionProvider {

	final ValueListDialog dialog;

	SelectedElementProvider(ValueListDialog table) {
		dialog = table;
	}

	/**
	 * Returns the value of the selected row if it is an EModelElement.
	 * @return the EModelElement, or null
	 */
	@Override
	public EModelElement getSelectedElement() {
		// Table rows are Integer keys into dialog.values. With no selection the key is null, the
		// lookup finds nothing, and the method returns null.
		final Object selectedKey = ((IStructuredSelection) dialog.tableViewer.getSelection()).getFirstElement();
		final Object selectedValue = dialog.values.get(selectedKey);
		if (selectedValue instanceof EModelElement)
			return (EModelElement) selectedValue;
		else
			return null;

	}
}
