/*
 * Selection dialog that uses a CustomSelectionPage and keeps the action that opened it.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.wizards.ElementSelectionDialog;

import org.eclipse.swt.widgets.Shell;

class CustomSelectionDialog extends ElementSelectionDialog
{
    final CustomSelectionAction owner;

    public CustomSelectionDialog( CustomSelectionAction action, Shell parent, CustomSelectionPage page )
    {
        super( parent, page );
        this.owner = action;
    }
}
