/*
 * Supplies the text, icon and background for the dialog's two-column values table, where each row
 * element is an Integer key into dialog.values. Column 0 shows the key itself, and column 1 shows
 * the stored value. The value cell is tinted whenever validating that value against the dialog's
 * property gives anything but OK. Column indices other than 0 and 1 fall through to fixed
 * fallbacks.
 */
package com.jalroria.mma.ui.dialog;

import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.ValidationResult;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ImageProvider;

class ColumnLabelProvider extends LabelProvider implements
    ITableColorProvider, ITableLabelProvider {
  final PropertyValueDialog dialog;

  ColumnLabelProvider(PropertyValueDialog dialog) { this.dialog = dialog; }

    public String getColumnText(Object element, int columnIndex) {
        switch (columnIndex) {
        case 0:
            // The row element is the index key, so row 0 shows "0".
            return ((Integer) element).toString();
        case 1:
            Object value = dialog.values.get((Integer) element);
            // Model elements use their display name, and any other value uses ModelElementAccess's
            // string form.
            if (value instanceof EModelElement) {
              return ModelElementAccess
                    .getDisplayName((EModelElement) value);
            } else {
              return ModelElementAccess.toDisplayString(value);
            }
        }
        // Only reached for a column index other than 0 or 1, for example "Unknown field: 2".
        return new StringBuilder("Unknown field: ")
                .append(columnIndex).toString();
    }

    public Image getColumnImage(Object element, int columnIndex) {
        switch (columnIndex) {
        case 0:
            return null;
        case 1:
            Object value = dialog.values.get((Integer) element);
            // Enum literals and value specifications get no icon; any other model element gets one
            // from the image provider, using the table control's display.
            if (value instanceof EEnumLiteral) {
                return null;
            } else if (value instanceof EModelElement) {
              if (ModelElementAccess.isValueSpecification(
                    (EModelElement) value)) {
                return null;
              }
              return ImageProvider.getModelImage(dialog.tableViewer.getControl()
                    .getDisplay(), (EModelElement) value);
            }
        }
        return null;
    }

    public Image getImage(Object element) {
        return null;
    }

    public Color getForeground(Object element, int columnIndex) {
        return null;
    }

    public Color getBackground(Object element, int columnIndex) {
        switch (columnIndex) {
        case 0:
            return null;
        case 1:
            Object value = dialog.values.get((Integer) element);
            // Each call builds a new context and validates the value again, so validation runs
            // every time a value cell is painted.
            ElementContext context = new ElementContext(
        		dialog.modelElement, dialog.service);
            ValidationResult result = dialog.service.validate(value,
                    dialog.property, context);
            if (ValidationResult.OK.equals(result)) {
                return null;
            }
            // Any result other than OK takes the status color stored for this property's handle.
            return dialog.colorRegistry.getStatusColor(dialog.property.getHandle());
        }
        return null;
    }
}
