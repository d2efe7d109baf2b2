package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelLabels;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * This class provides the contents to a ListSelectionDialog that is populated by EModelElements.
 **/
class ElementContentProvider implements IStructuredContentProvider {

	/**
	 * Returns the elements to display in the viewer when its input is set to the given element. These elements can be presented as rows in a table, items in a list, etc. The result is not modified by the viewer.
	 * <p/>
	 * The viewer will accept an array of arbitrary objects. This method will be called whenever the viewer's input is set via <code>inputChanged</code>. There is no need to clone the array.
	 * </p>
	 *
	 * @param inputElement the input element.
	 * @return the elements to be displayed
	 */
	public Object[] getElements(Object inputElement) {
		// Rows appear in the order sortedCopy produces, not in input order. Any input that
		// ModelLabels.toList accepts works, such as the Collection passed by
		// StereotypeSelectionDialog.
		return ModelLabels.sortedCopy(ModelLabels.toList(inputElement)).toArray();
	}

	/**
	 * Notifies this content provider that the given viewer's input has been switched to a different element.
	 * <p/>
	 * A typical use for this method is registering the content provider as a listener to changes on the new input (using model-specific means), and deregistering the viewer from the old input. In response to these change notifications, the viewer must re-invoke one of its <code>set</code> or <code>add</code> methods to update the viewer.
	 * </p>
	 *
	 * @param viewer the viewer.
	 * @param oldInput the old input element, or <code>null</code> if the viewer did not previously have an input.
	 * @param newInput the new input element, or <code>null</code> if the viewer does not have an input.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Disposes any resources allocated by this content provider.
	 */
	public void dispose() {
	}

}
