/*
 * Modal dialog built around a CheckboxItemSelector, and it also acts as that panel's selection
 * listener. JFace creates the dialog area before the button bar, so panel exists when
 * createButtonBar sets OK from the current selection. Later changes arrive through
 * onSelectionChanged, which keeps OK enabled only while something is selected. getSelectedItems
 * and onGuidanceToggled both use panel, so they depend on the dialog area having been built.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.ui.common.CheckboxItemSelector;
import com.jalroria.mma.ui.common.SelectionChangeListener;
import com.jalroria.mma.ui.dialog.GuidanceTrayDialog;

import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Simple dialog allowing the user to select items.
 */
public class MultiSelectDialog extends GuidanceTrayDialog implements SelectionChangeListener {

    private final Set selectedSet;
    private final Set excludedSet;
    private final String title;
    private CheckboxItemSelector panel;

    /**
     * {@inheritDoc}
     */
    @Override
    protected Control createButtonBar(Composite parent) {
        Control result = super.createButtonBar(parent);
        // OK is enabled at once when the panel starts with a selection, and disabled when it
        // starts empty.
        getButton(IDialogConstants.OK_ID).setEnabled(!(panel.getSelectedItems().isEmpty()));
        return result;
    }

    /**
     * MultiSelectDialog constructor.
     *
     * @param parent
     *            parent shell
     * @param candidates
     *            candidate items to be shown
     * @param initialSelection
     *            items passed on to the selection panel
     */
    public MultiSelectDialog(Shell parent, String title, Set candidates, Set initialSelection) {
        super(parent);
        this.selectedSet = candidates;
        this.excludedSet = initialSelection;
        this.title = title;
        this.setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL | SWT.TITLE | SWT.ON_TOP);
    }

    /**
     * Creates the selection panel.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        this.getShell().setText("MetaModelAgent - " + this.title);
        // The panel receives this dialog as its listener together with the current guidance
        // control.
        panel = new CheckboxItemSelector(parent, SWT.NONE, selectedSet, excludedSet, this, guidanceControl);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        panel.setLayoutData(data);
        return parent;
    }

    @Override
    public void onSelectionChanged(Set addedItems) {
        Button okButton = this.getButton(IDialogConstants.OK_ID);
        // getButton returns null until the button bar exists, so a change reported before then is
        // skipped here; createButtonBar sets the OK state afterwards.
        if (okButton != null) {
            okButton.setEnabled(!addedItems.isEmpty());
        }
    }

    /**
     * Returns the selected items.
     *
     * @return selected items
     */
    public Set getSelectedItems() {
        return panel.getSelectedItems();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onGuidanceToggled() {
        panel.setDetailsLabel(guidanceControl);
    }

}
