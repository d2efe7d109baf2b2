package com.jalroria.mma.ui.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

/**
 * Dialog that allows the user to select elements form a tree. The label providers and content
 * handlers give the ability to provide objects for,  and display the tree of elements in any 
 * form. The dialog can be configured to allow the selection of one or multiple elements, as 
 * specified by the <code>setAllowMultiple</code> method. <code>SelectionStatusDialog</code>
 * provides a standard ok/cancel button bar.
 */
public class TreeSelectionDialog extends SelectionStatusDialog {

    private ITreeContentProvider contentProvider;
    private CellLabelProvider labelProvider;
    /**
     * With no validator, a non-empty list always gives an OK status, whatever the selection.
     */
    private ISelectionStatusValidator validator = null;
    private ViewerComparator comparator;
    private boolean allowMultiple = true;
    boolean doubleClickSelects = true;
    private String emptyListMessage = "No entries available"; //$NON-NLS-1$
    IStatus status = new Status(IStatus.OK, "org.eclipse.ui", IStatus.OK, "", null); //$NON-NLS-1$
    /** UI components. */
    TreeViewer treeViewer;
    /**
     * Created on the first addFilter call; null means no filters.
     */
    private List filters;
    private Object input;
    private boolean empty;
    private int widthChars = 60;
    private int heightChars = 18;

    /**
    * Creates a tree selection dialog.
    *
    * @param parent Parent shell of the dialog
    * @param labelProvider Provides the string for the tree elements
    * @param contentProvider Provides the elements for the tree
    */
    public TreeSelectionDialog(final Shell parent, final CellLabelProvider labelProvider, final ITreeContentProvider contentProvider) {
        super(parent);
        this.labelProvider = labelProvider;
        this.contentProvider = contentProvider;
        // The result starts as an empty list; cancelling replaces it with null.
        setResult(new ArrayList(0));
        setStatusLineAboveButtons(true);
    }

    /**
    * Set the tree element that should be selected after opening the dialog.
    *
    * @param element	The selection
    */
    public void setInitialSelection(final Object element) {
        // A null element still gives a one-element array holding null.
        setInitialSelections(new Object[] { element });
    }

    /**
    * Set the message to be displayed if the list is empty.
    *
    * @param message The message
    */
    public void setEmptyListMessage(final String message) {
        emptyListMessage = message;
    }

    /**
    * Allows/disallows multiple selection in the tree.
    *
    * @param allowMultiple If set to <code>true</code> multiple element can be selected.
    * Set to <code>true</code> by default
    */
    public void setAllowMultiple(final boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    /**
     * The dialog should close and set its OK return code
     * when the user double-clicks the selection. Default is <b>true</b>.
     * Note that <code>SWT.DefaultSelection</code> events are delivered
     * for a elements even though they have children.
     * 
     * @param doubleClickSelects if <code>true</code>, double-click will
     * close the dialog and perform the OK action; otherwise, double-
     * clicking a parent item will just expand/collapse that item.
     */
    public void setDoubleClickSelects(final boolean doubleClickSelects) {
        this.doubleClickSelects = doubleClickSelects;
    }

    /**
     * Sets the dialog's sorter.
     *
     * @param sorter Sorted used to sort the tree
     */
    public void setSorter(final ViewerSorter sorter) {
        // setSorter and setComparator share one field, so the last call wins.
        comparator = sorter;
    }

    /**
    * Sets the dialog's comparator.
    *
    * @param comparator Sorted used to sort the tree
    */
    public void setComparator(final ViewerComparator comparator) {
        this.comparator = comparator;
    }

    /**
    * Adds a filter to the tree.
    *
    * @param filter Tree filter
    */
    public void addFilter(final ViewerFilter filter) {
        // Filters must be added before the tree is created, because createTreeViewer copies them
        // into the viewer once. The emptiness check also uses them.
        if (filters == null) {
            filters = new ArrayList(4);
        }
        filters.add(filter);
    }

    /**
    * Validator to validate the current selection in the table.
    */
    public void setValidator(final ISelectionStatusValidator validator) {
        this.validator = validator;
    }

    /**
    * Sets the tree's input. This is also the root of the displayed elements.
    *
    * @param input Tree's input
    */
    public void setInput(final Object input) {
        this.input = input;
    }

    /**
     * Sets the tree size in the dialog, in character widths and text lines.
     * 
     * @param widthInChars the width of the dialog in characters
     * @param heightInChars the height of the dialog in characters
     */
    public void setSize(final int widthInChars, final int heightInChars) {
        widthChars = widthInChars;
        heightChars = heightInChars;
    }

	protected void updateOKStatus() {
        // An empty list always gives an error carrying the empty-list message, even when a
        // validator is set.
        if (!empty) {
            if (validator != null) {
                status = validator.validate(getResult());
                updateStatus(status);
            } else {
                status = new Status(IStatus.OK, "org.eclipse.ui", IStatus.OK, "", null); //$NON-NLS-1$
            }
        } else {
            status = new Status(IStatus.ERROR, "org.eclipse.ui", IStatus.ERROR, emptyListMessage, null);
        }
        updateStatus(status);
    }

    /*
    * @see Window#open()
    */
    @Override
	public int open() {
        // Emptiness is computed before the widgets exist, so createDialogArea can disable them. On
        // the first open the tree viewer is still null, so the filters get a null viewer.
        empty = isListEmpty(input);
        super.open();
        return getReturnCode();
    }

    /**
     * Recomputes whether the filtered input of the dialog is empty.
     */
    protected void refresh() {
        // Only recomputes the flag; widgets that are already created are not enabled or disabled
        // again.
        empty = isListEmpty(input);
    }

    /**
     * Calls the inherited <code>create()</code>, which is overridden here
     * to run under a busy indicator.
     */
    final void createShell() {
        // Calls the inherited create() directly and skips the busy indicator that create() adds.
        super.create();
    }

    /*
    * @see Dialog#cancelPressed()
    */
    @Override
	protected void cancelPressed() {
        // After Cancel, getResult() returns null rather than an empty list.
        setResult(null);
        super.cancelPressed();
    }

    /*
    * @see SelectionStatusDialog#computeResult()
    */
    @Override
	protected void computeResult() {
        List selection = ((IStructuredSelection) treeViewer.getSelection()).toList();
        setResult(selection);
    }

    /*
    * @see SelectionStatusDialog#create()
    */
    @Override
	public void create() {
        // A null display makes BusyIndicator use the current display.
        BusyIndicator.showWhile(null, new InitialSelectionRunnable(this));
    }

    /*
    * @see Dialog#createDialogArea(Composite)
    */
    @Override
	protected Control createDialogArea(final Composite parent) {
        Composite top = (Composite) super.createDialogArea(parent);
        // The message area is created before the tree so that it sits above it.
        Label messageLabel = createMessageArea(top);
        TreeViewer treeViewer = createTreeViewer(top);
        GridData data = new GridData(GridData.FILL_BOTH);
        // The size is given in characters and lines, 60 by 18 unless setSize was called.
        data.widthHint = convertWidthInCharsToPixels(widthChars);
        data.heightHint = convertHeightInCharsToPixels(heightChars);
        Tree tree = treeViewer.getTree();
        tree.setLayoutData(data);
        tree.setFont(parent.getFont());
        if (empty) {
            messageLabel.setEnabled(false);
            tree.setEnabled(false);
        }
        return top;
    }

    /**
    * Create the tree viewer to display the tree.
    *
    * @param parent The parent Composite.
    * @return The TreeViewer
    */
    protected TreeViewer createTreeViewer(final Composite parent) {
        // Single selection unless multiple selection is allowed.
        int style = SWT.NONE;
        if (allowMultiple) {
            style |= SWT.MULTI;
        } else {
            style |= SWT.SINGLE;
        }
        Tree tree = new Tree(parent, SWT.BORDER | style);
        treeViewer = new TreeViewer(tree);

        TreeViewerColumn treeColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
        // The first column width is the parent's width at creation time, which may be zero before
        // layout.
        treeColumn.getColumn().setWidth(parent.getSize().x);
        treeColumn.getColumn().setMoveable(false);
        treeColumn.getColumn().setResizable(true);
        treeColumn.setLabelProvider(labelProvider);
        treeViewer.setContentProvider(contentProvider);
        treeViewer.addSelectionChangedListener(new SelectionSyncListener(this));
        tree.addControlListener(new ColumnResizeListener(this, treeColumn, tree));
        treeViewer.setComparator(comparator);
        if (filters != null) {
            for (int i = 0; i != filters.size(); i++) {
                treeViewer.addFilter((ViewerFilter) filters.get(i));
            }
        }
        // Double-click closes the dialog with OK only when doubleClickSelects is set; the
        // expand-on-double-click listener is always added.
        if (doubleClickSelects) {
            tree.addSelectionListener(new OkOnDefaultSelectListener(this));
        }
        treeViewer.addDoubleClickListener(new ExpandOnDoubleClickListener(this));
        // The input is set last, so the first population already uses the providers, comparator
        // and filters.
        treeViewer.setInput(input);
        return treeViewer;
    }

    /**
     * Returns the tree viewer.
     * @return the tree viewer
     */
    protected TreeViewer getTreeViewer() {
        return treeViewer;
    }

    private boolean isListEmpty(final Object input) {
        // Filters run only when there are top-level elements, and only those elements are checked;
        // their children are never considered.
        Object[] allElements = contentProvider.getElements(input);
        if (allElements.length > 0) {
            if (filters != null) {
                for (int i = 0; i < filters.size(); i++) {
                    allElements = ((ViewerFilter) filters.get(i)).filter(treeViewer, input, allElements);
                }
            }
        }
        if (allElements.length == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives helper classes access to the inherited <code>buttonPressed</code>.
     */
    protected void accessSuperButtonPressed(final int buttonId) {
        super.buttonPressed(buttonId);
    }

    /**
     * Gives helper classes access to the inherited <code>setResult</code>.
     */
    protected void accessSetResult(final List result) {
        super.setResult(result);
    }

    /*
    * @see Window#handleShellCloseEvent()
    */
    @Override
	protected void handleShellCloseEvent() {
        super.handleShellCloseEvent();
        // Closing the shell by the window control gives CANCEL, and the result is then cleared as
        // it is for the Cancel button.
        if (getReturnCode() == CANCEL) {
            setResult(null);
        }
    }

    /**
     * Only valid once createTreeViewer has run; before that treeViewer is null.
     */
    protected void addSelectionChangedListener(final ISelectionChangedListener listener) {
        treeViewer.addSelectionChangedListener(listener);
    }

    protected void removeSelectionChangedListener(final ISelectionChangedListener listener) {
        treeViewer.removeSelectionChangedListener(listener);
    }

}
