/*
 * Label and colour provider for the multi-column table. Elements are Integer row keys: column 0
 * shows the key, and column n shows entry n-1 of the row's Object[] from the owner's row map. Only
 * column 1 carries an icon, taken from the row's first value. A data cell's background turns to
 * the rule status colour when its display string is not among the column's allowed options.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.ui.common.ImageProvider;

import java.util.List;

import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

class RowLabelProvider extends LabelProvider implements ITableColorProvider,
		ITableLabelProvider {
	final TableEditDialog owner;

	RowLabelProvider(TableEditDialog owner) {
		super();
		this.owner = owner;
	}

	public String getColumnText(Object element, int columnIndex) {
		switch (columnIndex) {
		case 0:
			return ((Integer) element).toString();
		default:
			Object obj = owner.rows.get((Integer) element);
			if (obj instanceof Object[]) {
				// Table columns are offset by one against the row array because column 0 is the
				// index column; e.g. table column 2 reads rec[1].
				Object value = ((Object[]) obj)[columnIndex - 1];
				if (value instanceof EModelElement) {
					return ModelElementHelper.getDisplayName((EModelElement) value);
				} else {
					return ModelElementAccess.toDisplayString(value);
				}
			} else {
				return "N/A";
			}
		}
	}

	public Image getColumnImage(Object element, int columnIndex) {
		switch (columnIndex) {
		case 0:
			return null;
		case 1:
			Object elem = owner.rows.get((Integer) element);
			if (elem instanceof Object[]) {
				// For array rows, the icon comes from the row's first value, which is the one
				// shown in this column.
				elem = ((Object[]) elem)[0];
			}
			if (elem instanceof EEnumLiteral) {
				return ImageProvider.getItemImage(UmlItemKinds.ENUMERATION_LITERAL);
			} else if (elem instanceof EModelElement) {
				if (ModelElementAccess.isValueSpecification((EModelElement) elem)) {
					return null;
				} else {
					return ImageProvider.getModelImage(owner.tableViewer.getControl()
						.getDisplay(), (EModelElement) elem);
				}
			} else {
				return null;
			}
		default:
			return null;
		}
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
		default:
			Object obj = owner.rows.get((Integer) element);
			if (obj instanceof Object[]) {
				// Compares the display string rather than the value, since column options hold
				// strings; a value loaded from existing data whose string is not in the list gets
				// the highlight.
				Object o = ((Object[]) obj)[columnIndex - 1];
				if (((List) owner.columnOptions.get(owner.columnNames.get(columnIndex-1))).contains(
					ModelElementAccess.toDisplayString(o))) {
					return null;
				} else {
					return owner.colors.getStatusColor(RuleLevel.RULE);
				}
			} else {
				return null;
			}
		}
	}
}
