package com.jalroria.mma.ui.celleditors;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

/**
 * Written from its caller (dialogs.ValueListDialog): the cell editor of a value in a property's
 * value list. The choices the dialog listed for the property's kind give a drop-down (the cell
 * modifier maps the chosen index back), stereotypes are picked from the selected element's
 * applicable ones, any other value is typed (001's form of 003's CellEditorFactory).
 */
public class ValueCellEditor {

	private final Table table;

	private final Map choicesByKind;

	private final ElementSelectionProvider selection;

	public ValueCellEditor(TableViewer viewer, MarkValidator validator, Map choicesByKind, ElementSelectionProvider selection) {
		this.table = viewer.getTable();
		this.choicesByKind = choicesByKind;
		this.selection = selection;
	}

	/** No editor where the list is not editable or the kind is read-only. */
	public CellEditor createEditor(MetaProperty property, ItemProperties values, EModelElement owner, boolean editable) {
		MarkKind kind = property.getMetaclass();
		if (!editable || kind.isReadOnly()) {
			return null;
		}
		if (UmlMarkRegistry.stereotypesProperty.equals(kind)) {
			return new ElementListCellEditor(table, selection);
		}
		List choices = (List) choicesByKind.get(kind.getCompleteName());
		if (choices != null && !choices.isEmpty()) {
			return new ComboBoxCellEditor(table, (String[]) choices.toArray(new String[choices.size()]), SWT.READ_ONLY);
		}
		return new TextCellEditor(table);
	}
}
