/*
 * Checks the tree dialog's selection and reports one of four statuses: nothing selected, more than
 * one item, a single item the filter accepts, or a single item it rejects.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

class SelectionValidator implements ISelectionStatusValidator {

    ElementFilter  filter;

    TreeSelectionDialog dialog;

    public SelectionValidator( ElementFilter filter, TreeSelectionDialog dialog ) {
        this.filter = filter;
        this.dialog = dialog;
    }

    public IStatus validate( Object[] selection ) {
        if ( selection.length == 0 ) {
            // Only the empty case sets the OK button directly; the other cases just return a
            // status.
            dialog.getOkButton().setEnabled( false );
            return new Status( IStatus.INFO, "com.jalroria.mma", 0, "No Selection", null );
        }
        if ( selection.length > 1 ) {
            return new Status( IStatus.WARNING, "com.jalroria.mma", 0,
                                "Multiple selection is not allowed", null );
        }
        // Exactly one item is left at this point, and the filter alone decides between OK and
        // error.
        if ( filter.matchesItem( selection[0] ) ) {
            return new Status( IStatus.OK, "com.jalroria.mma", 0, "", null );
        }
        return new Status( IStatus.ERROR, "com.jalroria.mma", 0, "Invalid selection",
                            null );
    }

}
