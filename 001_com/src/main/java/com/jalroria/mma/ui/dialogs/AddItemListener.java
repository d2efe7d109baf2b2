/*
 * Inserts a new entry into the value list of the owning ValueListDialog when its add button is
 * pressed. The new value is the property's default; when there is none, item-typed properties get
 * it from an ElementChooser and other properties from a model default. The entry goes right after
 * the first selected row, or at the end when the selection is not a StructuredSelection. The table
 * is then refreshed, the new row selected and the dialog's buttons updated.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;

class AddItemListener implements SelectionListener {

    final ValueListDialog owner;

    AddItemListener( ValueListDialog valueListDialog ) {
        owner = valueListDialog;
    }

    public void widgetSelected( SelectionEvent e ) {
        MarkKind mk = owner.property.getMetaclass();
        MetaClass nodeCopy = owner.property.getParent();
        mk.getType();
        Object value = owner.property.getDefaultValue( true );
        // Only a missing default leads to the chooser or the fallback; a non-null default is
        // inserted as it is.
        if ( value == null ) {
            if ( MarkType.ITEM.equals( mk.getType() ) ) {
                Shell shell = owner.getShell();
                ElementChooser ec = new ElementChooser( shell,
                                                                     owner.validator,
                                                                     nodeCopy,
                                                                     mk,
                                                                     owner.owner,
                                                                     owner.modelAccess,
                                                                     null,
                                                                     true,
                                                                     null );
                // A cancelled chooser leaves the list, the table and the buttons untouched.
                if ( ec.isCancelled() ) {
                    return;
                }
                value = ec.getResult();
            } else {
                value = ModelLabels.getDefaultValue( owner.owner );
            }
        }

        int i = 0;

        if ( owner.selection instanceof StructuredSelection ) {
            if ( ( (StructuredSelection) owner.selection ).isEmpty() ) {
                i = 0;
            } else {
                // Rows are keyed by Integer position, so the selected element is a row number and
                // the new entry goes one past it: selecting row 2 inserts at 3. An empty selection
                // inserts at the top.
                i = ( (Integer) ( (StructuredSelection) owner.selection ).getFirstElement() )
                        .intValue() + 1;
            }

            // shift the following entries one place down to make room at i
            for ( int j = owner.values.size(); j > i; j-- ) {
                // Walking backwards copies each entry before it can be overwritten. With three
                // entries and i = 1, entry 2 moves to 3, then entry 1 moves to 2, and the new
                // value then takes slot 1.
                owner.values.put( j, owner.values.get( j - 1 ) );
            }
            owner.values.put( i, value );
            owner.tableViewer.refresh();
            owner.tableViewer.setSelection( new StructuredSelection( Integer.valueOf( i ) ) );
        } else {
            // Without a structured selection the value is appended at the current size, and that
            // last row is selected.
            i = owner.values.size();
            owner.values.put( i, value );
            owner.tableViewer.refresh();
            owner.tableViewer.setSelection( new StructuredSelection( Integer.valueOf( owner.values.size() - 1 ) ) );
        }
        owner.updateButtons();

    }

    public void widgetDefaultSelected( SelectionEvent e ) {
        // do not used
    }

}
