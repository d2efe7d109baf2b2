package com.jalroria.mma.ui.celleditors;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.PlaceholderItem;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

/**
 * Makes the cell editor of a property table column. A column with a fixed set of choices gets a
 * combo box, and its choice texts are stored in the column values under the mark's complete name,
 * where the table's cell modifier maps the combo index back to the value. Stereotypes get the
 * element list editor; read-only marks get no editor.
 */
public class CellEditorFactory {
    private final Table table;
    private final Map columnValues;
    private final ElementSelectionProvider selection;

    /**
     * The validator of the table's elements is accepted for the callers' sake; the choices come
     * from the marks and properties themselves.
     */
    public CellEditorFactory(TableViewer viewer, MarkValidator validator, Map columnValues,
            ElementSelectionProvider selection) {
        this.table = viewer.getTable();
        this.columnValues = columnValues;
        this.selection = selection;
    }

    /** An editor for a mark that the selected metaclasses do not share as one property. */
    public CellEditor createMarkEditor(MarkKind mark) {
        if (mark.isReadOnly() || mark.isWriteOnce()) {
            return null;
        }
        if (UmlMarkRegistry.stereotypesProperty.equals(mark)) {
            return new ElementListCellEditor(table, selection);
        }
        if ((MarkType.ENUMERATION.equals(mark.getType()) || MarkType.BOOLEAN.equals(mark.getType()))
                && mark.getAllLiteralStrings() != null && !mark.getAllLiteralStrings().isEmpty()) {
            return createChoiceEditor(mark, mark.getAllLiteralStrings());
        }
        return new TextCellEditor(table);
    }

    /** An editor for a property shared by the selected metaclasses: its allowed values, if fixed. */
    public CellEditor createPropertyEditor(PropertyDefinition property) {
        MarkKind mark = property.getMarkKind();
        if (mark.isReadOnly() || mark.isWriteOnce()) {
            return null;
        }
        List allowed = property.getAllowedValues();
        for (Iterator iter = allowed.iterator(); iter.hasNext();) {
            if (iter.next() instanceof PlaceholderItem) {
                return createMarkEditor(mark);
            }
        }
        if (allowed.isEmpty()) {
            return createMarkEditor(mark);
        }
        return createChoiceEditor(mark, allowed);
    }

    private CellEditor createChoiceEditor(MarkKind mark, List choices) {
        List texts = new ArrayList();
        for (Iterator iter = choices.iterator(); iter.hasNext();) {
            texts.add(ModelElementAccess.toDisplayString(iter.next()));
        }
        columnValues.put(mark.getCompleteName(), texts);
        return new ComboBoxCellEditor(table, (String[]) texts.toArray(new String[texts.size()]), SWT.READ_ONLY);
    }
}
