package com.jalroria.mma.ui.selection;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.Icons;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

public class ModelListDialog extends ListDialog {

    @Override
    protected Control createDialogArea(Composite parent) {
        // The icon is set here because the shell exists only once the dialog area is being built.
        this.getShell().setImage(Icons.metaModelAgentIcon.getImage());
        return super.createDialogArea(parent);
    }

    /**
     * Creates and opens the dialog.
     *
     * @param parent
     *            parent shell
     * @param title
     *            title of dialog
     * @param message
     *            instruction to user
     * @param models
     *            models to choose from
     */
    public ModelListDialog(Shell parent, String title, String message, Set models) {
        super(parent);

        this.setLabelProvider(new ModelLabelProvider());
        this.setContentProvider(new SetContentProvider());
        // The input must be a Set, because SetContentProvider shows nothing for any other input.
        this.setInput(models);
        this.setBlockOnOpen(true);

        this.setTitle(title);
        this.setMessage(message);
        // The constructor opens the dialog and blocks until it closes, so getSelectedModel can be
        // called right after construction.
        this.open();
    }

    /**
     * Get the selected model
     *
     * @return the selected model, null if none or several are selected
     */
    public Metaclass getSelectedModel() {

        // getResult is null after cancel; more than one selected model also yields null.
        Object[] selectedModel = this.getResult();

        if (selectedModel == null) {
            return null;
        } else if (selectedModel.length == 1) {
            return (Metaclass) selectedModel[0];
        } else {
            return null;
        }
    }
}
