/*
 * Workbench view that lists the ActivationManager's activations in a sortable two-column table
 * filtered to one editing domain. createPartControl builds the table and attaches one label
 * provider and header listener per column. It also installs the shared ColumnSorter, the context
 * menu, double-click handling and three toolbar actions, then applies a DomainFilter for the
 * current domain. As an ActivationListener the view refreshes when activations change; as an
 * editing-domain listener it replaces its filter when the domain changes. Each of these paths ends
 * in updateActions, so the enabled states follow the visible rows.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.MarkValidator;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.IUIAccess.IEditingDomainListener;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.ui.actions.PropertyTableAction;
import com.jalroria.mma.ui.actions.MenuShowListener;
import com.jalroria.mma.ui.actions.PublishDocumentationAction;
import com.jalroria.mma.ui.actions.PublishGuidelinesAction;
import com.jalroria.mma.ui.actions.ShowInProblemViewMenu;
import com.jalroria.mma.ui.actions.chart.ChartAction;
import com.jalroria.mma.ui.actions.matrix.ShowInTraceMatrixAction;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.LicenseChecker;
import com.jalroria.mma.ui.views.navigation.ModelViewPart;
import com.jalroria.mma.ui.views.navigation.ViewerToolTip;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The <code>ActivationTableView</code> lists all active activations in the
 * active domain.
 *
 * <pre>
 * Column 1: activation scope
 * Column 2: metamodel
 * </pre>
 */
public class ActivationTableView extends ModelViewPart implements ActivationListener, IEditingDomainListener {
    /**
     * findActivationView looks the view up in the active page by this id.
     */
    public static final String viewId = "com.jalroria.mma.ui.views.ActivationView";

    private static final String scopeTitle = "ActivationTracker Scope";
    private static final String metamodelTitle = "Metamodel";

    private static final int scopeColumn = 0;
    private static final int metamodelColumn = 1;

    /**
     * Titles and widths are indexed by column, so entry i of each array belongs to column i. The
     * creation loop reads both arrays with the title array's length.
     */
    private static final String[] columnTitles = { scopeTitle, metamodelTitle };
    private static final int[] columnWidths = { 200, 200 };

    /**
     * Created in createPartControl. The helper classes of this package reach it directly, so they
     * need the part control to exist.
     */
    TableViewer tableViewer;

    /**
     * InactivateAllAction sets this to false for a bulk inactivation, so inactivated skips its
     * refresh on each event. The action then restores it and refreshes once.
     */
    boolean refreshEnabled = true; // suppresses refreshes while many
                                    // activations are inactivated at once

    Action doubleClickAction;
    private InactivateAllAction inactivateAllAction;
    private RefreshAction refreshAction;

    /**
     * Shared with ColumnHeaderListener, which switches the sort column and direction on header
     * clicks.
     */
    final ColumnSorter sorter = new ColumnSorter();
    /**
     * Filled per hovered cell by ActivationLabelProvider.getToolTipText.
     */
    ViewerToolTip tooltipHelper;

    // models that are never offered for activation
    static final Set ignoredModelNames = new HashSet();

    static {
        ignoredModelNames.add("UML");
        ignoredModelNames.add("Ecore");
        ignoredModelNames.add("EcorePrimitiveTypes");
    }

    /** Standard constructor. */
    public ActivationTableView() {
        super("Activations View",
                "<p>The <b>MetaModelAgent Activations View</b> displays a summary "
                        + "of all activated models and the currently used metamodel "
                        + "for each model.</p><p>Select a row in the Activations View "
                        + "to display the corresponding guidelines for the activation "
                        + "scope in this Guidance View.</P>");

        // The matching removal is in dispose.
        ToolAdapterRegistry.getUIAccess().addEditingDomainListener(this);
    }

    /**
     * Ensures the problem view is at least visible to the end user.
     */
    public static void showProblemsView() {
        // Uses the active page of the active window. VIEW_VISIBLE shows the view without giving it
        // focus.
        IWorkbenchPage page = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage();

        // A PartInitException is ignored, so callers get no sign that the view failed to open.
        try {
            page.showView("com.jalroria.mma.ui.views.problems.ProblemView", null, IWorkbenchPage.VIEW_VISIBLE);
        } catch (PartInitException exception) {
            // ignore
        }
    }

    /**
     * @return this view or <code>null</code> if the view is not open in the
     *         active workbench page.
     */
    public static ActivationTableView findActivationView() {
        IViewReference viewReference = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage().findViewReference(
                        ActivationTableView.viewId);

        if (viewReference == null) {
            return null;
        }

        // getView(true) restores the part when only its reference exists, so this lookup can
        // instantiate the view.
        IViewPart view = viewReference.getView(true);

        if (view instanceof ActivationTableView) {
            return (ActivationTableView) view;
        }

        return null;
    }

    /** {@inheritDoc} */
    public void createPartControl(Composite parent) {
        setColorScheme(ColorScheme.forControl(parent, false));

        Composite tree = new Composite(parent, SWT.NONE);
        GridLayout grid = new GridLayout(1, false);
        // Zero margins let the table fill the view edge to edge.
        grid.marginHeight = 0;
        grid.marginWidth = 0;
        tree.setLayout(grid);

        tableViewer = new TableViewer(tree, SWT.H_SCROLL | SWT.V_SCROLL |
                SWT.FULL_SELECTION | SWT.MULTI);

        GridData gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.horizontalAlignment = GridData.FILL;
        gridData.verticalAlignment = GridData.FILL;

        tableViewer.getControl().setLayoutData(gridData);
        tooltipHelper = ViewerToolTip.create(tableViewer, ViewerToolTip.NO_RECREATE);

        final Table table = tableViewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        for (int i = 0; i < columnTitles.length; i++) {
            TableViewerColumn tableColumn = new TableViewerColumn(tableViewer,
                    SWT.LEFT);
            tableColumn.getColumn().setText(columnTitles[i]);
            tableColumn.getColumn().setWidth(columnWidths[i]);
            tableColumn.getColumn().addSelectionListener(new ColumnHeaderListener(this, i));
            tableColumn.setLabelProvider(new ActivationLabelProvider(this, i));
        }

        tableViewer.setContentProvider(new ActivationContentProvider());

        // initialize sorter with activation scope column
        sorter.setSortColumn(scopeColumn);

        // The sorter is installed before the input, so the first fill is already sorted.
        tableViewer.setSorter(sorter);
        tableViewer.setInput(ActivationManager.getInstance());

        createDoubleClickAction();
        createContextMenu();
        registerDoubleClickListener();

        addAction(new ActivateSelectionAction(this), true);
        // Kept in fields because updateActions calls both; the activate-selection action is not
        // kept.
        inactivateAllAction = new InactivateAllAction(this);
        addAction(inactivateAllAction, true);

        refreshAction = new RefreshAction(this);
        addAction(refreshAction, true);

        // Publishes the table selection to the workbench site.
        getSite().setSelectionProvider(tableViewer);
        // Applies the initial filter and action states. A null domain gives a DomainFilter that
        // shows every activation.
        editingDomainChanged(ToolAdapterRegistry.getModelAccess().getEditingDomain());
    }

    private void createContextMenu() {
        MenuManager menu = new MenuManager("#PopupMenu");
        // The menu is cleared on each opening and rebuilt by ContextMenuListener through
        // fillContextMenu, so its entries follow the current selection.
        menu.setRemoveAllWhenShown(true);
        menu.addMenuListener(new ContextMenuListener(this));

        Menu popup = menu.createContextMenu(tableViewer.getControl());
        tableViewer.getControl().setMenu(popup);
        getSite().registerContextMenu(menu, tableViewer);
    }

    /**
     * Adds entries only when at least one row is selected; an empty selection yields an empty
     * menu. All entries share one ActivationSelection taken when the menu opens.
     */
    void fillContextMenu(IMenuManager menu) {
        IItemSelection itemSelection = new ActivationSelection(tableViewer);

        menu.addMenuListener(new MenuShowListener());

        if (!itemSelection.getSelectedItems().isEmpty()) {
            menu.add(createInactivateAction(itemSelection));
            menu.add(new NavigateMenu(this, itemSelection));
            menu.add(new Separator());

            menu.add(new ShowInProblemViewMenu(itemSelection));
            menu.add(new Separator());

            menu.add(new PropertyTableAction(getSite().getShell(), itemSelection));
            menu.add(new ShowInTraceMatrixAction(getSite().getShell(), itemSelection));
            menu.add(new ChartAction(getSite().getShell(), itemSelection));
            menu.add(new Separator());

            menu.add(new PublishDocumentationAction(getSite().getShell(), itemSelection));
            menu.add(new PublishGuidelinesAction(getSite().getShell(), itemSelection));
        }
    }

    static void selectInExplorer(EModelElement item, String itemKindDisplayName) {
        // A false result from the explorer selection produces a warning that names the item kind
        // and the explorer view.
        if (!ToolAdapterRegistry.getUIAccess().selectItemInExplorer(item, true)) {
            CommonUi.showWarning("Navigation", "The selected "
                    + itemKindDisplayName + " is not available in the "
                    + ToolAdapterRegistry.getUIAccess().getExplorerViewName()
                    + " or the view is not available.");
        }
    }

    /**
     * The action keeps the set selected when the menu opened, so it acts on that selection even if
     * the table changes later.
     */
    private Action createInactivateAction(IItemSelection itemSelection) {
        Action inactivateAction;

        Set items = itemSelection.getSelectedItems();
        inactivateAction = new InactivateSelectionAction(this, items);

        inactivateAction.setText("Inactivate");
        inactivateAction.setToolTipText("Inactivates MetaModelAgent for this selection");
        inactivateAction.setImageDescriptor(Icons.stopIcon.getImageDescriptor());

        return inactivateAction;
    }

    private void createDoubleClickAction() {
        doubleClickAction = new ExplorerSelectAction(this);
    }

    private void registerDoubleClickListener() {
        tableViewer.addDoubleClickListener(new DoubleClickListener(this));
    }

    /** {@inheritDoc} */
    public void setFocus() {
        tableViewer.getControl().setFocus();
        // Refreshes on every focus gain, so labels such as the gray for unloaded models are
        // recomputed.
        tableViewer.refresh();
    }

    /**
     * Only the first selected row is used; any others are ignored.
     */
    final EModelElement getSelectedElement() {
        IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
        ActivationTracker activation = (ActivationTracker) selection.getFirstElement();
        return activation.getElement();
    }

    /**
     * Returns the metamodel name of the model class that the ActivationManager finds for the
     * element, or an empty string when it finds none.
     */
    static String getElementName(EModelElement element) {
        MarkValidator modelClass = ActivationManager.getInstance().getModelClass(
                element);

        if (modelClass == null) {
            return "";
        }

        return modelClass.getMetaModel().getName();
    }

    /**
     * Provides access to the table viewer of this view.
     */
    public TableViewer getTableViewer() {
        return tableViewer;
    }

    public void onElementSelected(EModelElement element) {
    }

    /** {@inheritDoc} */
    @Override
    public void activated(Set activations) {
        // Events can arrive after the table widget is disposed; this check keeps them from
        // touching it.
        if (!tableViewer.getTable().isDisposed()) {
            // No domain filter is set yet, so the view adopts the editing domain of the first
            // activation in the event's set. Through editingDomainChanged, that installs the
            // filter and refreshes. With several activations, the set's iteration order decides
            // which domain is taken.
            if (getActiveDomains().isEmpty()) {
                // enable domain filtering
                LicenseChecker.resetTable(tableViewer.getTable());

                if (!activations.isEmpty()) {
                    ActivationTracker activation = (ActivationTracker) activations.iterator().next();
                    editingDomainChanged(ModelElementAccess.getEditingDomain(activation.getElement()));
                }
            } else {
                LicenseChecker.resetTable(tableViewer.getTable());
                tableViewer.refresh();
            }

            updateActions();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void inactivated(Set activations) {
        // Unlike activated, this method runs updateActions even when the table is disposed or
        // refreshes are suppressed.
        if (!tableViewer.getTable().isDisposed() && refreshEnabled) {
            tableViewer.refresh();
        }

        updateActions();
    }

    /** {@inheritDoc} */
    @Override
    public void dispose() {
        ToolAdapterRegistry.getUIAccess().removeEditingDomainListener(this);
        super.dispose();
    }

    /**
     * Shows only the activations of the given editing domain.
     */
    @Override
    public void editingDomainChanged(EditingDomain domain) {
        // attach a filter
        ViewerFilter filter = new DomainFilter(domain);
        // setFilters replaces any earlier filter, so exactly one domain filter is active after
        // this call.
        tableViewer.setFilters(new ViewerFilter[] { filter });

        tableViewer.refresh();
        updateActions();
    }

    /**
     * Returns all editing domains used by the current filters of the
     * tableViewer.
     */
    final Set getActiveDomains() {
        // DomainFilters with a null domain are skipped. An unfiltered view therefore yields an
        // empty set, which activated treats as no domain chosen yet.
        Set domains = new HashSet();
        ViewerFilter[] filters = tableViewer.getFilters();

        for (ViewerFilter rawFilter : filters) {
            if (rawFilter instanceof DomainFilter) {
                EditingDomain domain = ((DomainFilter) rawFilter).getDomain();

                if (domain != null) {
                    domains.add(domain);
                }
            }
        }

        return domains;
    }

    /**
     * Collects all activations in the current domains as specified by the
     * filters.
     */
    final Set getActivationsInDomains() {
        // When no domain is set, activeDomains is empty and so is the result, rather than all
        // activations. Domains are resolved with TransactionUtil, the same test that DomainFilter
        // applies.
        Set activations = new HashSet();
        Set activeDomains = getActiveDomains();
        Set allActivations = ActivationManager.getInstance().getAllActivations();

        for (Object rawActivation : allActivations) {
            ActivationTracker activation = (ActivationTracker) rawActivation;
            EditingDomain domain = TransactionUtil.getEditingDomain(activation.getElement());

            if (activeDomains.contains(domain)) {
                activations.add(activation);
            }
        }

        return activations;
    }

    /**
     * Updates the enable state of actions.
     */
    public void updateActions() {
        // Both actions derive their state from the current table, so this belongs after a refresh.
        inactivateAllAction.updateEnabled();
        refreshAction.updateEnablement();
    }
}
