/*
 * Table label provider for the value list dialog, whose rows are Integer indexes. Column 0 shows
 * the index; column 1 looks the value up in the dialog's values map and shows its label and icon.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class TableLabelProvider extends LabelProvider implements
		ITableLabelProvider {
	final ValueListDialog dialog;

	TableLabelProvider(ValueListDialog dialog) {
		this.dialog = dialog;
	}

	public String getColumnText(Object element, int columnIndex) {
		switch (columnIndex) {
		case 0: // number
			return ((Integer) element).toString();
		case 1: // value
			// Model elements get their element label; any other value goes through the
			// display-string conversion.
			final Object value = dialog.values.get((Integer) element);
			if (value instanceof EModelElement) {
				return ModelLabels.getElementLabel((EModelElement) value);
			} else {
				return ModelElementAccess.toDisplayString(value);
			}
		default:
			return "Unknown field: " + columnIndex;
		}
	}

	public Image getColumnImage(Object element, int columnIndex) {
		switch (columnIndex) {
		case 0: // number
			return null;
		case 1: // value
			final Object value = dialog.values.get((Integer) element);
			// Enumeration literals are also EModelElements, so they are tested first to get the
			// literal icon instead of the general element image.
			if (value instanceof EEnumLiteral) {
				return ImageRegistry
						.getItemImage(UmlItemKinds.ENUMERATION_LITERAL);
			} else if (value instanceof EModelElement) {
				// Value specifications get no icon.
				if (ModelElementAccess.isValueSpecification((EModelElement) value)) {
					return null;
				} else {
					return ImageRegistry.getElementImage(dialog.tableViewer
							.getControl().getDisplay(), (EModelElement) value);
				}
			}
		// A column 1 value that is not a model element falls through to here and gets no icon.
		default:
			return null;
		}
	}

	public Image getImage(Object element) {
		return null;
	}
}
