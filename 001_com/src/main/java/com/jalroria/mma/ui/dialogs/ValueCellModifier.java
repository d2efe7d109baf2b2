package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.List;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

/**
 * A table cell modifier.
 */
class ValueCellModifier implements ICellModifier {

	final ValueListDialog dialog;

	ValueCellModifier(ValueListDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Called to find out whether the given property can be modified for the given element.
	 * @param element the Object.
	 * @param property the property to modify.
	 * @return boolean
	 */
	public boolean canModify(Object element, String property) {
		// Every cell reports as modifiable. Only the Value column has an editor to act on.
		return true;
	}

	/**
	 * Returns the value for the property.
	 * @param element the Object.
	 * @param property the property of the values.
	 * @return Object
	 */
	public Object getValue(Object element, String property) {
		Object result;

		// For a GroupItem type, the editor works with an index into the literal list rather than
		// with the value.
		if (dialog.property.getTypeElement() instanceof GroupItem) {
			final String valueName = ModelElementAccess.toDisplayString(dialog.values.get(element));
			result = Integer.valueOf(((List) dialog.enumerations.get(dialog.property.getMetaclass().getCompleteName())).indexOf(valueName));
			// A name not found in the list (-1) falls back to 0, the first literal.
			if (((Integer) result).intValue() == -1)
				result = 0;

		}
		else {
			result = dialog.values.get(element);
		}

		return result;
	}


	/**
	 * Modifies the element.
	 * @param element the Object. The parameter value is the TableItem corresponding to the table's row.
	 * @param property the property of the values.
	 * @param value the new value, or the index in the list of literal values.
	 */
	public void modify(Object element, String property, Object value) {
		if (element instanceof TableItem) {
			// The row's data is its Integer key in dialog.values.
			final Integer key = (Integer) ((TableItem) element).getData();
			if (dialog.property.getTypeElement() instanceof GroupItem) {
				final List list = (List) dialog.enumerations.get(dialog.property.getMetaclass().getCompleteName());
				if (value instanceof Integer) {
					// A negative index leaves the stored value unchanged.
					if (((Integer) value).intValue() > -1) {
						// The chosen literal name is converted back to a stereotype value before
						// it is stored.
						Object stereotypeValue = MetamodelUtils.getStereotypeValue(dialog.property, (String) list.get(((Integer) value).intValue()));
						dialog.values.put(key, stereotypeValue);
					}
				}
			}
			else {
				dialog.values.put(key, value);
			}
		}
		// The refresh and button update run even when the element is not a TableItem.
		dialog.tableViewer.refresh();
		dialog.updateButtons();
	}

}
