package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes the dialog with OK status when a valid element is default-selected.
 */
class DefaultSelectListener extends SelectionAdapter
{
    final TreeSelectionDialog dialog;

    DefaultSelectListener(TreeSelectionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent event)
    {
        // Revalidates first so the decision uses the current selection. An invalid selection
        // leaves the dialog open.
        dialog.validateSelection();
        if (dialog.status.isOK()) {
            dialog.pressButton(Window.OK);
        }
    }
}
