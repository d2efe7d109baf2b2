/*
 * Modal dialog that hosts a GroupedTreeSelector and returns the items the user picks. JFace builds
 * the dialog area before the button bar, so the selector already exists when createButtonBar
 * disables OK. From then on a ButtonEnablingListener enables OK while the selection is non-empty
 * and disables it when empty. getSelectedItems reads the selector, so it needs the dialog area to
 * have been created.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.ui.common.GroupedTreeSelector;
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
public class ItemSelectionDialog extends GuidanceTrayDialog {

    private final Set selectedSet;
    private final Set excludedSet;
    private final String title;

    /**
     * {@inheritDoc}
     */
    @Override
    protected Control createButtonBar(Composite parent) {
        Control result = super.createButtonBar(parent);
        // OK starts disabled even when an initial set is passed, and changes only when the
        // selector reports a selection change.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
        return result;
    }

    public ItemSelectionDialog(Shell parent, String title, Set candidates, Set initialSelection) {
        super(parent);
        this.selectedSet = candidates;
        this.excludedSet = initialSelection;
        this.title = title;
        // ON_TOP keeps the dialog above other windows, and RESIZE lets the user grow it beyond the
        // minimum size set below.
        this.setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL | SWT.TITLE | SWT.ON_TOP);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Control createDialogArea(Composite dialogParent) {
        this.getShell().setText("MetaModelAgent - " + this.title);
        helpHost = new GroupedTreeSelector(
                dialogParent,
                selectedSet,
                excludedSet,
                new ButtonEnablingListener(this));
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Minimums of 350 by 150 keep the tree usable when the shell is small.
        data.minimumWidth = 350;
        data.minimumHeight = 150;
        helpHost.setLayoutData(data);
        return dialogParent;
    }

    /**
     * Returns the selected items.
     *
     * @return selected items
     */
    public Set getSelectedItems() {
        return helpHost.getSelectedItems();
    }

    /**
     * {@inheritDoc}
     */
    /** Redeclared so ButtonEnablingListener in this package can reach it. */
    @Override
    protected Button getButton(int id) {
        return super.getButton(id);
    }

    @Override
    protected void onGuidanceToggled() {
        // Hands the current guidance control to the selector each time the guidance tray is
        // toggled.
        helpHost.setDetailsLabel(guidanceControl);
    }

}
