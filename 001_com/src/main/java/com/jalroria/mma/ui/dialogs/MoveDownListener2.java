/*
 * Moves the selected entry of a ValueListDialog one place down by swapping it with the next one,
 * then refreshes the table and keeps the moved entry selected.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveDownListener2 implements SelectionListener {

    final ValueListDialog owner;

    MoveDownListener2( ValueListDialog valueListDialog ) {
        owner = valueListDialog;
    }

    public void widgetSelected( SelectionEvent e ) {
        if ( owner.selection instanceof StructuredSelection ) {
            int pos = ( (Integer) ( (StructuredSelection) owner.selection ).getFirstElement() )
                    .intValue();

            // The last entry cannot move. With three entries, position 2 fails this test and
            // nothing changes, while position 1 swaps with 2 and row 2 becomes selected.
            if ( pos < owner.values.size() - 1 ) {
                Object swap = owner.values.get( pos );
                owner.values.put( pos, owner.values.get( pos + 1 ) );
                owner.values.put( pos + 1, swap );

                owner.tableViewer.refresh();
                owner.tableViewer.setSelection( new StructuredSelection( Integer.valueOf( pos + 1 ) ) );
            }
        }
    }

    public void widgetDefaultSelected( SelectionEvent e ) {
        // do not used
    }
}
