/*
 * Lets the user choose and order a subset of string items. An available list and a visible list
 * sit side by side, the > and < buttons move selected items between them, Up and Down reorder the
 * selected block in the visible list, and Reset restores the initial lists. Each list keeps its
 * own copy of the items. The listeners edit those copies in place and then call updateButtons and
 * updateResetButton, and getResult returns the visible list in its current order.
 */
package com.jalroria.mma.ui.dialog;

import com.jalroria.mma.ui.common.Icons;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

public class ItemSelectionDialog extends SelectionDialog {
    Button resetButton;
    Button okButton;
    private Button addButton;
    private Button removeButton;
    Button upButton;
    Button downButton;
    final SelectionList visibleList;
    final SelectionList availableList;
    final List initialVisible;
    final List initialAvailable;
    /**
     * Shared empty list that SelectionList.getSelectedItems returns when no selection has been
     * recorded.
     */
    final List emptySelection = new ArrayList();

    protected void createButtonsForButtonBar(Composite composite) {
        // The Reset button exists only from this point on, so its first state is set here rather
        // than in createDialogArea.
        this.resetButton = createButton(composite, 14, "Reset", false);
        this.okButton = createButton(composite, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(composite, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        this.resetButton.addSelectionListener(new ResetListener(this));
        updateResetButton();
    }

    public ItemSelectionDialog(Shell shell, String title, String noun, List visible, List available, List initialVisible, List initialAvailable) {
        super(shell);
        this.availableList = new SelectionList(this, "Available " + noun + ":", available);
        this.visibleList = new SelectionList(this, "Visible " + noun + ":", visible);
        // Each list knows the other, so that selecting in one clears the selection in the other.
        this.availableList.setOther(this.visibleList);
        this.visibleList.setOther(this.availableList);
        this.initialVisible = initialVisible;
        this.initialAvailable = initialAvailable;
        setTitle(title);
        setHelpAvailable(false);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setImage(Icons.dialogIcon.getImage());
    }

    protected Control createDialogArea(Composite parent) {
        Composite area = new Composite(parent, SWT.NONE);
        // Four columns: the available list, the > and < buttons, the visible list, and the Up and
        // Down buttons. The spacer then starts a second row.
        GridLayout gridLayout = new GridLayout(4, false);
        gridLayout.verticalSpacing = 2;
        area.setLayout(gridLayout);
        area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.availableList.createControl(area);
        Composite transferButtons = new Composite(area, SWT.NONE);
        transferButtons.setLayout(new GridLayout(1, true));
        this.addButton = createMoveButton(transferButtons, ">", new TransferListener(this, this.availableList, this.visibleList));
        this.removeButton = createMoveButton(transferButtons, "<", new TransferListener(this, this.visibleList, this.availableList));
        this.visibleList.createControl(area);
        Composite orderButtons = new Composite(area, SWT.NONE);
        orderButtons.setLayout(new GridLayout(1, true));
        this.upButton = createMoveButton(orderButtons, "Up", new MoveUpListener(this));
        this.downButton = createMoveButton(orderButtons, "Down", new MoveDownListener(this));
        Composite spacer = new Composite(area, SWT.NONE);
        spacer.setLayout(new GridLayout(1, false));
        spacer.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        // Runs after all four move buttons exist, since updateButtons enables each of them.
        updateButtons();
        return area;
    }

    private Button createMoveButton(Composite parent, String text, SelectionListener selectionListener) {
        Button button = new Button(parent, SWT.NONE);
        button.setText(text);
        button.addSelectionListener(selectionListener);
        button.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        return button;
    }

    // The OK button may not exist yet while the dialog area is being built.
    final void updateButtons() {
        boolean hasItemBelow = false;
        boolean hasItemAbove = false;
        List selectedItems = this.visibleList.getSelectedItems();
        // Up and Down treat the selection as one block that starts at the first selected item's
        // index. With a,b,c,d and b,c selected: index 1 and end 3, so there is an item below (4 >
        // 3) and an item above (1 > 0).
        if (!selectedItems.isEmpty()) {
            int indexOf = this.visibleList.items.indexOf(selectedItems.get(0));
            int end = indexOf + selectedItems.size();
            hasItemBelow = this.visibleList.items.size() > end;
            hasItemAbove = indexOf > 0;
        }
        // Each transfer or move button needs a non-empty selection in its list; OK needs at least
        // one visible item.
        this.removeButton.setEnabled(!this.visibleList.items.isEmpty() && !this.visibleList.isSelectionEmpty());
        this.addButton.setEnabled(!this.availableList.items.isEmpty() && !this.availableList.isSelectionEmpty());
        this.upButton.setEnabled(!this.visibleList.items.isEmpty() && !this.visibleList.isSelectionEmpty() && hasItemAbove);
        this.downButton.setEnabled(!this.visibleList.items.isEmpty() && !this.visibleList.isSelectionEmpty() && hasItemBelow);
        if (this.okButton != null) {
            this.okButton.setEnabled(!this.visibleList.items.isEmpty());
        }
    }

    public Object[] getResult() {
        return this.visibleList.items.toArray();
    }

    public void updateResetButton() {
        if (this.visibleList.items.size() == this.initialVisible.size()) {
            for (int i = 0; i < this.initialVisible.size(); i++) {
                // The visible list counts as unchanged only when it has the same size and the same
                // strings in the same order, so a,b against b,a enables Reset. The elements of
                // initialVisible must be strings.
                if (!((String) this.initialVisible.get(i)).equals(this.visibleList.items.get(i))) {
                    this.resetButton.setEnabled(true);
                    return;
                }
            }
            this.resetButton.setEnabled(false);
            return;
        }
        // A different size always counts as a change.
        this.resetButton.setEnabled(true);
    }
}
