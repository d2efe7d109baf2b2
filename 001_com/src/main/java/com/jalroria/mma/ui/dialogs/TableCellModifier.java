/*
 * Lets cells of an InstanceTableDialog be edited by picking from a list of choices for each
 * column. getValue turns the stored cell into its position in that column's choice list. modify
 * writes the chosen string back into the row array at the column's position. Rows are kept in the
 * dialog, keyed by the Integer stored on each table item.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.List;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

class TableCellModifier implements ICellModifier {

    final InstanceTableDialog owner;

    TableCellModifier( InstanceTableDialog instanceTableDialog ) {
        owner = instanceTableDialog;
    }

    public boolean canModify( Object element, String property ) {
        // The INDEX column is read only; a column with any other name can be edited.
        return !"INDEX".equals( property );
    }

    public Object getValue( Object element, String property ) {
        List elementTypes = (List) owner.choicesByColumn.get( property );
        Object row = owner.rows.get( element );
        if ( row instanceof Object[] ) {
            int index = owner.columnLabels.indexOf( property );
            // The match is made on display strings, so a cell whose text is not among the choices
            // gives -1.
            return elementTypes.indexOf( ModelElementAccess.toDisplayString( ( (Object[]) row )[index] ) );
        }
        // A row that is not an array reports choice 0.
        return 0;
    }

    public void modify( Object element, String property, Object value ) {
        if ( element instanceof TableItem ) {
            Integer data = (Integer) ( (TableItem) element ).getData();

            if ( value instanceof Integer ) {
                int i = ( (Integer) value ).intValue();
                // A negative index selects nothing and leaves the row as it was.
                if ( i >= 0 ) {
                    List list = (List) owner.choicesByColumn.get( property );
                    String newValue = (String) list.get( i );
                    Object row = owner.rows.get( data );
                    int index = owner.columnLabels.indexOf( property );
                    if ( row instanceof Object[] ) {
                        ( (Object[]) row )[index] = newValue;
                    }
                }
            }
        }
        // The table is refreshed and the buttons updated even when no value changed.
        owner.tableViewer.refresh();
        owner.updateButtons();

    }

}
