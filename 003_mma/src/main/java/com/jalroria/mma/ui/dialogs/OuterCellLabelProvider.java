/*
 * Label and colour provider for a table whose rows each hold a single value rather than an array.
 * Elements are Integer row keys. Column 0 shows the key, and column 1 shows the value stored in
 * the owner's row map under that key, together with a model icon. Column 1's background takes a
 * status colour when the value fails validation against the owner's property definition.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.ValidationResult;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

class OuterCellLabelProvider extends LabelProvider implements ITableColorProvider,
		ITableLabelProvider {
	final TableEditDialog owner;

	OuterCellLabelProvider(TableEditDialog owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Any column index above 1 gets a placeholder text that names the column index.
	 */
	public String getColumnText(Object element, int columnIndex) {
		switch (columnIndex) {
		case 0:
			return ((Integer) element).toString();
		case 1:
			Object elem = owner.rows.get((Integer) element);
			if (elem instanceof EModelElement) {
				return ModelElementHelper.getDisplayName((EModelElement) elem);
			} else {
				return ModelElementAccess.toDisplayString(elem);
			}
		}
		return "Unknown field: " + columnIndex;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		Object elem;
		switch (columnIndex) {
			case 0:
				return null;
			case 1:
				elem = owner.rows.get((Integer) element);
				// Enum literals get the fixed enumeration-literal icon. Other model elements get
				// their model image unless they are value specifications, which get no icon, and
				// non-model values get none either.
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
		case 1:
			Object obj = owner.rows.get((Integer) element);
			// Validates the stored value every time the cell's colour is asked for, using a fresh
			// context built from the edited element and the validator; any result other than OK
			// colours the cell by the definition's handle.
			ElementContext context = new ElementContext(owner.provider, owner.validator);
			ValidationResult checkItem = owner.validator.validateItem(
				obj,
				owner.definition,
				context);
			if (ValidationResult.OK.equals(checkItem)) {
				return null;
			} else {
				return owner.colors.getStatusColor(owner.definition.getHandle());
			}
		default:
			return null;
		}
	}
}
