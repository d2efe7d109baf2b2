/*
 * List dialog over an array of strings with plain toString labels. The constructor configures it,
 * preselects initialValue and opens it blocking, so it returns only once the user has closed it.
 * getSelectedValue then reads the result, and the help area shows a guidance tray for the given
 * property context.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialogs.GuidanceTray;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * Used to choose from provided string values.
 */
public class StringListDialog extends ListDialog {

    private final PropertyDefinition context;

    public StringListDialog(Shell parentShell,
                            PropertyDefinition context,
                            String title,
                            String message, String[] values, String initialValue) {
        super(parentShell);
        this.context = context;
        this.setLabelProvider(new LabelProvider());
        this.setContentProvider(new ArrayContentProvider());
        this.setInput(values);
        this.setBlockOnOpen(true);

        this.setTitle(title);
        this.setMessage(message);

        List initialSelection = new ArrayList();
        initialSelection.add(initialValue);
        this.setInitialElementSelections(initialSelection);

        this.open();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        this.getShell().setImage(Icons.metaModelAgentIcon.getImage());
        return super.createDialogArea(parent);
    }

    /**
     * Get the selected value.
     *
     * @return String, null if no selection.
     */
    public String getSelectedValue() {
        Object[] selectedValue = this.getResult();

        // A missing result, or a result with other than exactly one element, gives null.
        if (selectedValue == null) {
            return null;
        } else if (selectedValue.length == 1) {
            return (String) selectedValue[0];
        } else {
            return null;
        }
    }

    protected Control createHelpControl(Composite parent) {
        // The tray is built for the property context stored in the constructor before open()
        // created the help control.
        return GuidanceTray.createToggleBar(parent, this, new GuidanceTray(context));
    }

}
