package com.jalroria.mma.ui.selection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.dialogs.ListDialog;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialog.ElementSelectionTracker;
import com.jalroria.mma.ui.dialogs.CollectionContentProvider;

/**
 * Extension of normal list selection dialog allowing access to documentation.
 */
public class ElementSelectionDialog extends ListDialog {

    /**
     * 1 means single selection; any other value allows several.
     */
    private final int selectionMode;

    /**
     * Last element chosen in the table, kept current by SelectedElementTracker; null while nothing
     * is selected.
     */
    EModelElement selectedElement;

    private ToolItem documentationItem;

    /**
     * Non-null only while the documentation tray is open.
     */
    ElementSelectionTracker documentationTray;

    /**
     * Creates a new list element selection dialog allowing only one selection.
     *
     * @param shell
     *    Shell to contain the dialog
     * @param title
     *    Title of the dialog
     * @param message
     * 	  Message to be placed at the top of the dialog (below the title)
     * @param elements
     *    Set of elements of type EModelElement which provide content
     * @param selected
     *    The element which should be pre-selected; MAY BE NULL
     */
    	public ElementSelectionDialog(Shell shell, String title, String message,
    	  Collection elements, EModelElement selected) {
        super(shell);
        selectionMode = 1;
        setup(title, message, elements, selected);
    }

    /**
     * Creates a new list element selection dialog allowing either single or multiple
     * selections.
     *
     * @param shell
     *    Shell to contain the dialog
     * @param title
     *    Title of the dialog
     * @param message
     * 	Message to be placed at the top of the dialog (below the title)
     * @param elements
     *    Set of elements of type EModelElement which provide content
     * @param selectionMode
     *    1 for a single selection, any other value for multiple selections
     */
    public ElementSelectionDialog(Shell shell, String title, String message,
            Collection elements, int selectionMode) {
        super(shell);
        this.selectionMode = selectionMode;
        setup(title, message, elements, null);
    }

    /**
     * Initializes the dialog.
     * @param title String title for the dialog (appears in top border)
     * @param message String message for the dialog (appears below title line)
     * @param elements Collection of elements to be displayed
     * @param selected Element to be initially selected (or null)
     */
    protected void setup(String title, String message, Collection elements,
    		EModelElement selected) {
        setLabelProvider(new ElementLabelProvider());
        setContentProvider(new CollectionContentProvider());
        setInput(ModelElementHelper.sortedByName(elements));
        setBlockOnOpen(true);
        setTitle(title);
        setMessage(message);
        // Pre-select the initial selection passed in...
        List preselected = new ArrayList();
        // With no given selection, the first element of the collection as passed in is used, not
        // the first of the sorted list. With an empty collection and no selection, the
        // pre-selection list holds a single null.
        boolean useFirst = selected == null & ! elements.isEmpty();
        if (useFirst) {
        	// Pre-select the first item in list since no other intelligent selection available
        	selected = (EModelElement) elements.iterator().next();
        }
        preselected.add(selected);
        setInitialElementSelections(preselected);
        // Blocking is on, so the constructor returns only after the user closes the dialog. Read
        // results afterwards through getSingleElement or getSelectedItems.
        open();
    }

    protected Control createDialogArea(Composite parent) {
    	this.getShell().setImage(Icons.metaModelAgentIcon.getImage());
        Control control = super.createDialogArea(parent);
        getTableViewer()
                .addSelectionChangedListener(new SelectedElementTracker(this));
        return control;
    }

    protected int getTableStyle() {
        // Only the selection mode varies; scrolling and border are always set.
        return (selectionMode == 1 ? SWT.SINGLE : SWT.MULTI)
                | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
    }

    protected Control createHelpControl(Composite parent) {
        ToolBar tb = new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS);
        ((GridLayout) parent.getLayout()).numColumns++;
        tb.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
        Dialogs.configureToolBar(tb);
        addDocumentationButton(tb);
        return tb;
    }

    protected void addDocumentationButton(ToolBar tb) {
        // A check item, so it stays pressed while the tray is toggled on.
        documentationItem = new ToolItem(tb, SWT.CHECK);
        documentationItem.setImage(Icons.summaryButtonIcon.getImage());
        documentationItem.setToolTipText("Show element documentation");
        documentationItem.addSelectionListener(new DocumentationToggleListener(this));
    }

    /**
     * Returns a single element selected by the user.
     *
     * @return The selected element; returns NULL if no element is selected
     *    or if multiple elements have been selected (the return value is
     *    only valid if the user has selected a single element).
     */
    public EModelElement getSingleElement() {
        Object[] selected = getResult();
        if (selected == null) {
            return null;
        } else {
            // A multiple selection returns null, the same as no selection.
            return selected.length == 1 ? (EModelElement) selected[0] : null;
        }
    }

    /**
     * Returns a set of the selected items from the dialog.
     *
     * @return Set containing the selected EModelElements; returns NULL if the
     *    dialog has no result.
     */
    public Set getSelectedItems() {
    	// Only EModelElement results are kept. A Set drops order and duplicates.
    	Set selectedItems = new HashSet();
        Object[] selected = getResult();
        if (selected == null) {
            return null;
        } else {
            for (int i = 0; i < selected.length; i++) {
            	Object obj = selected[i];
            	if (obj instanceof EModelElement) {
            		selectedItems.add((EModelElement) obj);
            	}
            }
        }
        return selectedItems;
    }
}
