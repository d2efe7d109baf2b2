/*
 * Supplies text, icons and background colors for the cells of the owning dialog's table, where
 * each table element is an Integer row index into the dialog's rows list. Column 0 shows that
 * index, and any later column n shows entry n − 1 of the row's Object array. Only column 1 gets an
 * icon, taken from the row's first entry, and a cell's background is marked when its display
 * string is missing from the choices kept for its column's label.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.List;

import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for a table viewer. The first column is numeric. The second contains elements
 * and may contain an icon. The others contain the display text of the cell values, highlighted
 * when the value is not among the choices of its column.
 */
class ItemTableLabelProvider extends LabelProvider implements ITableColorProvider, ITableLabelProvider {

    final InstanceTableDialog owner;

    ItemTableLabelProvider(final InstanceTableDialog dialog) {
        owner = dialog;
    }

    @Override
	public String getColumnText(final Object element, final int columnIndex) {
        switch (columnIndex) {
        case 0:
            // Column 0 shows the element itself, the row index, so row 4 displays "4".
            return ((Integer) element).toString();
        default:
            Object row = owner.rows.get((Integer) element);
            if (row instanceof Object[]) {
                // Columns are shifted by one against the row array because column 0 holds the
                // index: column 3 reads entry 2.
                Object cell = ((Object[]) row)[columnIndex - 1];
                if (cell instanceof EModelElement) {
                    return ModelLabels.getElementLabel((EModelElement) cell);
                } else {
                    return ModelElementAccess.toDisplayString(cell);
                }
            } else {
                // Rows that are not Object arrays have no cells, so every data column shows "N/A".
                return "N/A";
            }
        }
    }

    @Override
	public Image getColumnImage(final Object element, final int columnIndex) {
        switch (columnIndex) {
        case 0:
            return null;
        case 1:
            Object row = owner.rows.get((Integer) element);
            if (row instanceof Object[]) {
                // The icon comes from the first entry, which column 1 displays; a row that is not
                // an array is used directly as the element.
                row = ((Object[]) row)[0];
            }
            // Enumeration literals are tested before the general EModelElement case, which they
            // would also match, so they get the enumeration literal kind icon.
            if (row instanceof EEnumLiteral) {
                return ImageRegistry.getKindImage(UmlItemKinds.ENUMERATION_LITERAL);
            } else if (row instanceof EModelElement) {
                if (ModelElementAccess.isValueSpecification((EModelElement) row)) {
                    return null;
                } else {
                    return ImageRegistry.getElementImage(owner.tableViewer.getControl().getDisplay(), (EModelElement) row);
                }
            } else {
                return null;
            }
        default:
            return null;
        }
    }

    @Override
	public Image getImage(final Object element) {
        return null;
    }

    @Override
	public Color getForeground(final Object element, final int columnIndex) {
        return null;
    }

    @Override
	public Color getBackground(final Object element, final int columnIndex) {
        switch (columnIndex) {
        case 0:
            return null;
        default:
            Object row = owner.rows.get((Integer) element);
            if (row instanceof Object[]) {
                Object cellValue = ((Object[]) row)[columnIndex - 1];
                // The choice list is found by the label of this column (columnLabels entry
                // columnIndex − 1) and compared by display string; a cell whose string is not
                // among the choices gets the RULE severity color.
                if (((List) owner.choicesByColumn.get(owner.columnLabels.get(columnIndex - 1))).contains(ModelElementAccess.toDisplayString(cellValue))) {
                    return null;
                } else {
                    return owner.resources.getColor(Severity.RULE);
                }
            } else {
                return null;
            }
        }
    }

}
