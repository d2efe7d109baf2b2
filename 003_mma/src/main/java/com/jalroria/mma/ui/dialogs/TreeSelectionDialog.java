/*
 * A selection status dialog built around a single-column tree viewer. Callers set the input,
 * providers, filters, comparator, validator, selection mode and size before calling open. open
 * first works out whether the filtered input is empty, then create runs SelectionInitializer under
 * a busy cursor to build the widgets and apply the initial selection. After that,
 * SelectionForwarder copies each selection into the result and validateSelection updates the
 * status. The status is read by DefaultSelectListener and DoubleClickExpander. Cancelling, or
 * closing the shell with CANCEL, sets the result to null.
 */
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
 * Tree selection dialog with a single column that follows the width of the tree.
 */
public class TreeSelectionDialog extends SelectionStatusDialog
{
    /**
     * Visible within the package for the listeners. It is null until createTreeViewer runs.
     */
    TreeViewer treeViewer;
    private CellLabelProvider labelProvider;
    private ITreeContentProvider contentProvider;
    private boolean multiSelection = true;
    boolean doubleClickConfirms = true;
    private String emptyMessage = "No entries available";
    /**
     * The latest validation status. Listeners read it to decide whether a default selection or
     * double-click should close the dialog.
     */
    IStatus status = new Status(Status.OK, "org.eclipse.ui", Status.OK, "", null);
    private List filters;
    private Object input;
    /**
     * True when the input has no top-level elements left after filtering. It is computed by open
     * and refresh, and it drives both the error status and the disabling of the tree.
     */
    private boolean inputEmpty;
    /**
     * These sizes are in characters of the dialog font and are turned into pixels in
     * createDialogArea.
     */
    private int widthInChars = 60;
    private int heightInChars = 18;
    private ISelectionStatusValidator validator = null;
    private ViewerComparator comparator;

    /**
     * Creates a TreeSelectionDialog.
     */
    protected TreeSelectionDialog(Shell parent, CellLabelProvider labelProvider, ITreeContentProvider contentProvider)
    {
        super(parent);
        this.labelProvider = labelProvider;
        this.contentProvider = contentProvider;
        // The result starts as an empty list so getResult is not null before any selection. A null
        // result therefore means the dialog was cancelled.
        setResult(new ArrayList(0));
        setStatusLineAboveButtons(true);
    }

    public void setInitialSelection(Object selection)
    {
        setInitialSelections(new Object[] { selection });
    }

    /**
     * Sets the empty list message.
     */
    public void setEmptyMessage(String message)
    {
        emptyMessage = message;
    }

    /**
     * Sets whether the dialog is a multiple selection dialog, or not.
     */
    public void setMultiSelection(boolean multipleSelection)
    {
        this.multiSelection = multipleSelection;
    }

    /**
     * Sets whether double-clicking an element closes dialog with OK status
     */
    public void setDoubleClickConfirms(boolean doubleClickConfirms)
    {
        this.doubleClickConfirms = doubleClickConfirms;
    }

    /**
     * Sets the sorter.
     */
    public void setSorter(ViewerSorter sorter)
    {
        // A ViewerSorter is also a ViewerComparator, so both setters share one field and the later
        // call wins.
        this.comparator = sorter;
    }

    /**
     * Sets the comparator.
     */
    public void setComparator(ViewerComparator comparator)
    {
        this.comparator = comparator;
    }

    /**
     * Adds a filter to the tree.
     */
    public void addFilter(ViewerFilter filter)
    {
        // The list is created on the first call. Filters must be added before the tree is created,
        // because createTreeViewer copies them into the viewer only once.
        if (filters == null) {
            filters = new ArrayList(4);
        }
        filters.add(filter);
    }

    /**
     * Sets the validator.
     */
    public void setValidator(ISelectionStatusValidator validator)
    {
        this.validator = validator;
    }

    /**
     * Set the tree input.
     */
    public void setInput(Object input)
    {
        // The input is handed to the viewer only when it is created. Setting it later does not
        // change a viewer that already exists.
        this.input = input;
    }

    /**
     * @param width the width in characters
     * @param height the height in characters
     */
    public void setSize(int width, int height)
    {
        this.widthInChars = width;
        this.heightInChars = height;
    }

    protected void validateSelection()
    {
        // An empty input always gives an ERROR status carrying emptyMessage, even if a validator
        // is set. With no validator and some input, the status is OK.
        if (inputEmpty) {
            status = new Status(IStatus.ERROR, "org.eclipse.ui", IStatus.ERROR, emptyMessage, null);
        }
        else if (validator != null) {
            status = validator.validate(getResult());
            updateStatus(status);
        }
        else {
            status = new Status(IStatus.OK, "org.eclipse.ui", IStatus.OK, "", null);
        }
        updateStatus(status);
    }

    /*
     * @see Dialog#open()
     */
    public int open()
    {
        // pre-calculate if result is empty
        inputEmpty = isInputEmptyAfterFilter(input);
        // inputEmpty has to be known before super.open, because that call builds the dialog area,
        // which disables the tree when the input is empty.
        super.open();
        return getReturnCode();
    }

    public void refresh()
    {
        // Only recomputes the empty flag. The viewer and the status are left unchanged until the
        // next validation or creation.
        inputEmpty = isInputEmptyAfterFilter(input);
    }

    final void createWidgets()
    {
        // This calls the inherited create directly. Calling this class's create here would run
        // SelectionInitializer again and recurse.
        super.create();
    }

    /**
     * Redeclared so the listeners in this package can reach it.
     */
    @Override
    protected List getInitialElementSelections()
    {
        return super.getInitialElementSelections();
    }

    /*
     * @see Dialog#cancelPressed()
     */
    @Override
    protected void cancelPressed()
    {
        // A null result lets callers tell a cancel apart from an empty selection.
        setResult(null);
        super.cancelPressed();
    }

    protected void computeResult()
    {
        // Runs when OK is confirmed. The result is taken from the tree's selection at that moment.
        setResult(((IStructuredSelection) treeViewer.getSelection()).toList());
    }

    public void create()
    {
        // create the widgets and apply the initial selection under a busy cursor
        BusyIndicator.showWhile(null, new SelectionInitializer(this));
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        Label messageLabel = createMessageArea(composite);
        TreeViewer viewer = createTreeViewer(composite);
        GridData data = new GridData(GridData.FILL_BOTH);
        // With the defaults, the tree asks for 60 character widths by 18 character heights. The
        // same numbers apply to the tree and the message label.
        data.widthHint = convertWidthInCharsToPixels(widthInChars);
        data.heightHint = convertHeightInCharsToPixels(heightInChars);
        Tree tree = viewer.getTree();
        tree.setLayoutData(data);
        tree.setFont(parent.getFont());
        if (inputEmpty) {
            messageLabel.setEnabled(false);
            tree.setEnabled(false);
        }
        return composite;
    }

    protected TreeViewer createTreeViewer(Composite parent)
    {
        // The selection mode is fixed when the Tree is created, so setMultiSelection has an effect
        // only before that point.
        int style = SWT.BORDER | (multiSelection ? SWT.MULTI : SWT.SINGLE);
        Tree tree = new Tree(parent, style);
        treeViewer = new TreeViewer(tree);
        TreeViewerColumn column = new TreeViewerColumn(treeViewer, SWT.LEFT);
        // The starting width comes from the parent's current size. After that, ColumnResizer keeps
        // the column as wide as the client area.
        column.getColumn().setWidth(parent.getSize().x);
        column.getColumn().setMoveable(false);
        column.getColumn().setResizable(true);
        column.setLabelProvider(labelProvider);
        treeViewer.setContentProvider(contentProvider);
        treeViewer.addSelectionChangedListener(new SelectionForwarder(this));
        tree.addControlListener(new ColumnResizer(this, column, tree));
        treeViewer.setComparator(comparator);
        if (filters != null) {
            for (int i = 0; i != filters.size(); ++i) {
                treeViewer.addFilter((ViewerFilter) filters.get(i));
            }
        }
        // The default-selection listener is attached only if confirmation is on when the tree is
        // built. DoubleClickExpander is always attached and checks the flag on each click.
        if (doubleClickConfirms) {
            tree.addSelectionListener(new DefaultSelectListener(this));
        }
        treeViewer.addDoubleClickListener(new DoubleClickExpander(this));
        // The input is set last, so the comparator and filters are already installed when the
        // content first loads.
        treeViewer.setInput(input);
        return treeViewer;
    }

    /**
     * Answers the internal tree viewer.
     */
    public TreeViewer getTreeViewer()
    {
        return treeViewer;
    }

    private boolean isInputEmptyAfterFilter(Object input)
    {
        // Only top-level elements are checked. For example, if three elements remain and one
        // filter removes all three, the result is true. The filters are skipped when there are no
        // elements to begin with.
        Object elements[] = contentProvider.getElements(input);
        if (elements.length > 0 && filters != null) {
            for (int i = 0; i < filters.size(); ++i) {
                elements = ((ViewerFilter) filters.get(i)).filter(treeViewer, input, elements);
            }
        }
        return elements.length == 0;
    }

    protected void pressButton(int id)
    {
        // Makes buttonPressed available to this package, so DefaultSelectListener can confirm the
        // dialog with Window.OK.
        super.buttonPressed(id);
    }

    protected void setResultList(List result)
    {
        super.setResult(result);
    }

    protected void handleShellCloseEvent()
    {
        super.handleShellCloseEvent();
        // Closing the shell leaves CANCEL as the return code, so the result is set to null just as
        // it is on cancelPressed.
        if (getReturnCode() == CANCEL)
            setResult(null);
    }

    public void addSelectionChangedListener(ISelectionChangedListener listener)
    {
        // This requires the tree viewer to exist, that is after create.
        treeViewer.addSelectionChangedListener(listener);
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener)
    {
        treeViewer.removeSelectionChangedListener(listener);
    }

    public boolean isMultiSelection()
    {
        return multiSelection;
    }
}
