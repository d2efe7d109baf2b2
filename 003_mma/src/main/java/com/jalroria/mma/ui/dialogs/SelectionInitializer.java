package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Initializer of the tree selection dialog selection object.  Does the following in run():
 * 1) creates the dialog's widgets
 * 2) selects the dialog's initial selections in the tree viewer
 * 3) validates the selection
 */
class SelectionInitializer implements Runnable
{
    final TreeSelectionDialog dialog;

    SelectionInitializer(TreeSelectionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        // Widgets must exist before the selection can be set, and validation runs last so the
        // status matches the initial selection.
        dialog.createWidgets();
        // Passing true reveals the selected elements, expanding their ancestors if needed.
        dialog.treeViewer.setSelection(new StructuredSelection(dialog.getInitialElementSelections()), true);
        dialog.validateSelection();
    }
}
