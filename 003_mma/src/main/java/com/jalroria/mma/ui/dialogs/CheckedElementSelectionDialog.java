/*
 * A checkbox list dialog for picking model elements from a set, with an optional documentation
 * tray. The input set is reduced to its EModelElement entries and sorted by name by
 * ElementContentProvider. SelectedElementTracker writes the most recently selected row into
 * selectedElement. DocTrayToggleListener reads that field when the documentation tool item opens
 * the tray, and it keeps docTray non-null only while the tray is open. After the dialog closes,
 * getSelectedItems turns the checked result into a set.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.ui.dialog.ElementSelectionTracker;
import java.util.HashSet;
import java.util.Set;

import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * UI dialog for selecting one or more model elements.
 */
public class CheckedElementSelectionDialog extends ListSelectionDialog
{
    /**
     * Check-style tool item that opens and closes the documentation tray. It is created in
     * addHelpItem.
     */
    private ToolItem docItem;
    /**
     * Open documentation tray, or null while it is closed. DocTrayToggleListener uses this null
     * check to decide between opening and closing.
     */
    ElementSelectionTracker docTray;
    /**
     * Last element of the current viewer selection, or null when nothing is selected.
     * SelectedElementTracker keeps it current.
     */
    EModelElement selectedElement;

    public CheckedElementSelectionDialog(Shell parent, String caption, String message, Set items)
    {
        // The items set becomes the viewer input. Help starts off here and is enabled again in
        // createDialogArea.
        super(parent, items, new ElementContentProvider(), new LibraryLabelProvider(), message);
        setTitle(caption);
        setHelpAvailable(false);
    }

    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        shell.setImage(Icons.ELEMENT_SELECTION.getImage());
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        getShell().setImage(Icons.ELEMENT_SELECTION.getImage());
        Control result = super.createDialogArea(parent);
        getViewer().addSelectionChangedListener(new SelectedElementTracker(this));
        // Help is enabled only after the dialog area exists and before the button bar is built.
        // This makes the button bar call createHelpControl, which adds the documentation toggle in
        // place of a plain help button.
        setHelpAvailable(true);
        return result;
    }

    /**
     * Redeclared so the listeners in this package can reach it.
     */
    @Override
    protected CheckboxTableViewer getViewer()
    {
        return super.getViewer();
    }

    protected Control createHelpControl(org.eclipse.swt.widgets.Composite parent)
    {
        // The parent must use a GridLayout, otherwise the cast fails. Its column count is raised
        // by one so the toolbar gets its own cell and does not wrap the buttons.
        ToolBar toolbar = new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS);
        ((GridLayout) parent.getLayout()).numColumns++;
        toolbar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
        CommonUi.setBusyCursor(toolbar);
        addHelpItem(toolbar);
        return toolbar;
    }

    public Set getSelectedItems()
    {
        // After OK this holds the checked elements. It is null when the dialog was cancelled or
        // never confirmed, and that case yields an empty set. Entries that are not EModelElement
        // are dropped.
        Object[] items = getResult();
        Set elements = new HashSet();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof EModelElement) {
                    elements.add((EModelElement) item);
                }
            }
            return elements;
        }
        return elements;
    }

    protected void addHelpItem(ToolBar toolbar)
    {
        docItem = new ToolItem(toolbar, SWT.CHECK);
        docItem.setImage(Icons.DOCUMENTATION.getImage());
        docItem.setToolTipText("Show element documentation");
        docItem.addSelectionListener(new DocTrayToggleListener(this));
    }
}
