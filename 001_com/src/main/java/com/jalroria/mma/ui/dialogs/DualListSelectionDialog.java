/*
 * Lets the user pick and order options by moving them between two list panels: the left panel
 * holds options still available and the right panel holds the chosen, visible ones. Each panel
 * works on its own copy of the strings it was given, and the dialog's result is the visible
 * panel's list in its current order. Button listeners move items between the panels or shift the
 * selection, and updateButtons recomputes which buttons apply from the panels' selections. The
 * buttons exist only after createDialogArea, so updateButtons must not run earlier.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Dialog to select some options from a list where the selected options are
 * moved to the right box and the visibility order can be changed.
 */
public class DualListSelectionDialog extends SelectionDialog {
    
    private Button addButton;
    private Button removeButton;
    Button upButton;
    Button downButton;
    final ListPanel visibleList;
    private final ListPanel availableList;
    /**
     * Shared empty result that both panels return from getSelectedItems while they hold no
     * structured selection; it is one mutable list, so callers must not add to it.
     */
    final List EMPTY_LIST = new ArrayList();
    
    /**
     * Constructs the dialog with the given panels.
     * @param parentShell Shell of this dialog
     * @param dialogTitle Title of the dialog
     * @param statement Explains what to select
     * @param visible Selected options
     * @param available Options to select from
     */
    public DualListSelectionDialog(final Shell parentShell, final String dialogTitle, final String statement, final List visible, final List available) {
        super(parentShell);
        availableList = new ListPanel(this, "Available " + statement + ":", available);
        visibleList = new ListPanel(this, "Visible " + statement + ":", visible);
        setTitle(dialogTitle);
    }

    /**
     * Creates the custom dialog area composed of the two panels and the
     * move buttons inbetween.
     */
    @Override
    protected Control createDialogArea(final Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(3, false);
        gridLayout.verticalSpacing = 2;
        panel.setLayout(gridLayout);
        panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        availableList.createControls(panel);

        Composite buttonPanel = new Composite(panel, SWT.NONE);
        buttonPanel.setLayout(new GridLayout(1, true));
        // The add and remove buttons use the same listener type with source and target swapped, so
        // ">" takes from availableList and "<" takes from visibleList.
        addButton = createButton(buttonPanel, ">", new TransferItemsListener(this, availableList, visibleList));
        removeButton = createButton(buttonPanel, "<", new TransferItemsListener(this, visibleList, availableList));
        upButton = createButton(buttonPanel, "Up", new MoveSelectionUpListener(this));
        downButton = createButton(buttonPanel, "Down", new MoveNextUpListener(this));

        visibleList.createControls(panel);

        Composite rightPanel = new Composite(panel, SWT.NONE);
        rightPanel.setLayout(new GridLayout(1, false));
        rightPanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

        // Sets the initial states; no selection has been stored yet, so both panels' isEmpty is
        // true and all four buttons start disabled.
        updateButtons();
        return panel;
    }

    private Button createButton(final Composite panel, final String string, final SelectionListener selectionListener) {
        Button button = new Button(panel, SWT.NONE);
        button.setText(string);
        button.addSelectionListener(selectionListener);
        button.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        return button;
    }

    /**
     * Up and down depend on where the selection sits: the first selected item's index plus the
     * selection size marks its end. For visible [a, b, c, d] with [b, c] selected, start is 1 and
     * end is 3, so up is possible (1 > 0) and down too (4 > 3). With [c, d] selected, end is 4 and
     * down stays off.
     */
    final void updateButtons() {
        boolean upPossible = false;
        boolean downPossible = false;
        List selected = visibleList.getSelectedItems();
        if (!selected.isEmpty()) {
            int firstSelectedIndex = visibleList.strings.indexOf(selected.get(0));
            int selectionEnd = firstSelectedIndex + selected.size();
            downPossible = visibleList.strings.size() > selectionEnd;
            upPossible = firstSelectedIndex > 0;
        }
        // Each button also needs a non-empty selection in its source panel, since isEmpty reports
        // on the selection and not on the list.
        removeButton.setEnabled(!visibleList.strings.isEmpty() && !visibleList.isEmpty());
        addButton.setEnabled(!availableList.strings.isEmpty() && !availableList.isEmpty());
        upButton.setEnabled(!visibleList.strings.isEmpty() && !visibleList.isEmpty() && upPossible);
        downButton.setEnabled(!visibleList.strings.isEmpty() && !visibleList.isEmpty() && downPossible);
    }

    @Override
    public Object[] getResult() {
        // Returns the visible panel's strings in the order they hold when called, not the items
        // the user last selected.
        return visibleList.strings.toArray();
    }
}
