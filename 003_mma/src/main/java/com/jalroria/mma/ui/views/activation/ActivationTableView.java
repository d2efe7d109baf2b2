/*
 * Workbench view that lists the activations held by the ActivationManager singleton in a
 * two-column table and lets the user activate, inactivate and navigate from them.
 * createPartControl wires the viewer, label providers, sorter, context menu, double-click handling
 * and toolbar actions. It then registers the view as an activation listener and applies an
 * EditingDomainFilter for the current editing domain. That single filter also defines which domain
 * the view treats as loaded: getLoadedDomains reads it back, and the helper actions use it to
 * decide which models and activations belong to the view. The editing domain listener is added in
 * the constructor, and dispose removes both listeners.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.IUIAccess.IEditingDomainListener;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.actions.PublishDocumentationAction;
import com.jalroria.mma.ui.actions.PublishGuidelinesAction;
import com.jalroria.mma.ui.actions.ShowInPropertyTableAction;
import com.jalroria.mma.ui.actions.ShowInProblemViewMenu;
import com.jalroria.mma.ui.actions.chart.ChartViewMenu;
import com.jalroria.mma.ui.actions.matrix.ShowInTraceMatrixMenu;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.views.context.ElementToolTipSupport;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.ToolTip;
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
import org.eclipse.ui.part.ViewPart;

/**
 * The ActivationTableView view shows the active metamodel agents for selections from the explorer.
 */
public class ActivationTableView extends ViewPart implements ActivationListener, IEditingDomainListener {
    /** The view ID. */
    public static final String VIEW_ID = "com.jalroria.mma.ui.views.ActivationView";

    // Titles for table columns.
    private static final String SCOPE_COLUMN_TITLE = "Activation Scope";

    private static final String METAMODEL_COLUMN_TITLE = "Metamodel";

    /** Index of scope column in table. */
    private static final int SCOPE_COLUMN = 0;

    /** Index of metamodel column in table. */
    private static final int METAMODEL_COLUMN = 1;

    /**
     * Titles and widths are read by the same index when the columns are created, so both arrays
     * must keep the same length and order as the column index constants.
     */
    private static final String[] COLUMN_TITLES = { SCOPE_COLUMN_TITLE, METAMODEL_COLUMN_TITLE };

    private static final int[] COLUMN_WIDTHS = { 200, 200 };

    /** The table viewer. */
    TableViewer tableViewer;

    /**
     * Created in createPartControl and run by DoubleClickListener.
     */
    Action doubleClickAction;

    /**
     * Its enabled state is refreshed by the activation callbacks and by the actions that change
     * the table content.
     */
    InactivateAllAction inactivateAllAction;

    /**
     * Shared with ColumnSelectionListener, which changes the sort column before refreshing the
     * viewer.
     */
    final ActivationSorter sorter = new ActivationSorter();

    /** The view helper. */
    ElementToolTipSupport viewHelper;

    /** standard metamodels are not selectable for activation */
    static final Set STANDARD_METAMODELS = new HashSet();
    static {
        // These names are compared with the display names of root elements in
        // ActivateModelsAction, so a user model with one of these names is excluded too.
        STANDARD_METAMODELS.add("UML");
        STANDARD_METAMODELS.add("Ecore");
        STANDARD_METAMODELS.add("EcorePrimitiveTypes");
    }

    /**
     * The constructor.
     */
    public ActivationTableView() {
        // Registered at construction, before createPartControl builds the viewer that
        // editingDomainChanged works on.
        ToolAccessRegistry.getUIAccess().addEditingDomainListener(this);
    }

    /**
     * Opens the problem view without forcing it to the front; a PartInitException is ignored.
     */
    public static void showProblemView() {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            page.showView("com.jalroria.mma.ui.views.problems.ProblemView", null, IWorkbenchPage.VIEW_VISIBLE);
        }
        catch (PartInitException e1) {
            // nothing
        }
    }

    /**
     * @return the activation table view if it is open in the current page.
     */
    public static ActivationTableView findActivationView() {
        // Returns null when the active page has no view with VIEW_ID. getView(true) restores the
        // part if it exists but has not been created yet.
        IViewReference viewReference = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                .findViewReference(VIEW_ID);
        if (viewReference == null) {
            return null;
        }
        IViewPart view = viewReference.getView(true);
        if (view instanceof ActivationTableView) {
            return (ActivationTableView) view;
        }
        return null;
    }

    /**
     * This is a callback that will allow us to create the viewer and initialize it.
     */
    @Override
    public void createPartControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        composite.setLayout(layout);

        // Multi selection lets the context menu actions work on several activations at once.
        tableViewer = new TableViewer(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        gd.verticalAlignment = GridData.FILL;
        tableViewer.getControl().setLayoutData(gd);

        // Created before the columns because every ActivationLabelProvider forwards tool tip
        // requests to it.
        viewHelper = ElementToolTipSupport.create(tableViewer, ToolTip.NO_RECREATE);

        // table setup:
        final Table table = tableViewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        // Create the columns
        for (int i = 0; i < COLUMN_TITLES.length; i++) {
            TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.LEFT);
            column.getColumn().setText(COLUMN_TITLES[i]);
            column.getColumn().setWidth(COLUMN_WIDTHS[i]);
            // Each header click passes this column's index i to the sorter.
            column.getColumn().addSelectionListener(new ColumnSelectionListener(this, i));
            column.setLabelProvider(new ActivationLabelProvider(this, i));
        }

        tableViewer.setContentProvider(new ActivationContentProvider());

        // The sorter already starts on column 0, so this call flips its direction and the table
        // first appears sorted descending by scope name.
        sorter.setSortColumn(SCOPE_COLUMN);
        tableViewer.setSorter(sorter);

        // The manager singleton is the input. The label providers, the filter and the selection
        // code all cast the resulting rows to ActivationTracker.
        tableViewer.setInput(ActivationManager.getInstance());

        createDoubleClickAction();
        createContextMenu();
        hookDoubleClick();

        IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
        new ActivateModelsAction(this, toolBarManager);
        // The inactivate-all action must exist before the listener registration below, since
        // activated and inactivated call its updateEnabled.
        inactivateAllAction = new InactivateAllAction(this, toolBarManager);

        getSite().setSelectionProvider(tableViewer);

        ActivationManager.getInstance().addActivationListener(this);

        // initial filter setup:
        editingDomainChanged(ToolAccessRegistry.getModelAccess().getEditingDomain());
    }

    private void createContextMenu() {
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        // The menu is emptied each time it is shown and rebuilt by fillContextMenu, so its entries
        // always reflect the current selection.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new ContextMenuListener(this));
        menuMgr.addMenuListener(new com.jalroria.mma.ui.actions.ContextMenuListener());
        Menu menu = menuMgr.createContextMenu(tableViewer.getControl());
        tableViewer.getControl().setMenu(menu);
        getSite().registerContextMenu(menuMgr, tableViewer);
    }

    /**
     * Property table, trace matrix and chart entries are offered only when all selected elements
     * belong to the same owner model.
     */
    final void fillContextMenu(IMenuManager manager) {
        IItemSelection selection = new ViewItemSelection(tableViewer);
        manager.add(createInactivateAction(selection));
        manager.add(new NavigateMenuManager(this, selection));
        manager.add(new Separator());
        manager.add(new ShowInProblemViewMenu(selection));
        if (allInSameModel(selection.getSelectedItems())) {
            manager.add(new ShowInPropertyTableAction(selection));
            manager.add(new ShowInTraceMatrixMenu(selection));
            manager.add(new ChartViewMenu(selection));
        }
        manager.add(new Separator());
        manager.add(new PublishDocumentationAction(selection));
        manager.add(new PublishGuidelinesAction(selection));
    }

    /**
     * Returns true for an empty set, and false as soon as an element has no metaclass. Otherwise
     * the owner model element of the first item is compared with every other: two elements from
     * model M give true, while one from M and one from N give false.
     */
    private static boolean allInSameModel(Set items) {
        EModelElement owner = null;
        for (final Iterator iterator = items.iterator(); iterator.hasNext();) {
            final EModelElement item = (EModelElement) iterator.next();
            final Metaclass metaclass = ModelHelper.findElement(item);
            if (metaclass == null) {
                return false;
            }
            if (owner == null) {
                owner = metaclass.getOwnerModel().getElement();
            }
            else {
                if (!owner.equals(metaclass.getOwnerModel().getElement())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows a warning naming the description and the explorer view when the element cannot be
     * selected there.
     */
    static void selectInExplorerOrWarn(EModelElement navTarget, final String description) {
        final boolean selected = ToolAccessRegistry.getUIAccess().selectItemInExplorer(navTarget);
        if (!selected) {
            CommonUi.showWarning("Navigation", "The selected " + description + " is not available in the "
                    + ToolAccessRegistry.getUIAccess().getExplorerViewName() + " or the view is not available.");
        }
    }

    /**
     * The action acts on the elements of the selection captured when the menu was built.
     */
    private Action createInactivateAction(IItemSelection selection) {
        Set selectedItems = selection.getSelectedItems();
        Action action = new InactivateSelectionAction(this, selectedItems);
        action.setText("Inactivate");
        action.setToolTipText("Inactivates MetaModelAgent for this selection");
        action.setImageDescriptor(Icons.INACTIVATE.getImageDescriptor());
        return action;
    }

    private void createDoubleClickAction() {
        doubleClickAction = new SelectInExplorerAction(this);
    }

    private void hookDoubleClick() {
        tableViewer.addDoubleClickListener(new DoubleClickListener(this));
    }

    /**
     * Passing the focus request to the viewer's control.
     */
    @Override
    public void setFocus() {
        // Also refreshes, so the rows reflect changes made while the view had no focus.
        tableViewer.getControl().setFocus();
        tableViewer.refresh();
    }

    final EModelElement getSelectedElement() {
        // Uses only the first selected row.
        return ((ActivationTracker) ((IStructuredSelection) tableViewer.getSelection()).getFirstElement()).getElement();
    }

    static String getDisplayName(EModelElement element) {
        // Returns an empty string when the activation manager has no info for the element; the
        // sorter relies on this for column 1.
        MarkValidator info = ActivationManager.getInstance().getElementInfo(element);
        if (info == null) {
            return "";
        }
        return info.getDataModel().getName();
    }

    /**
     * @return the tableViewer
     */
    public TableViewer getTableViewer() {
        return tableViewer;
    }

    public void elementChanged(EModelElement element) {
        // nothing to do here
    }

    /**
     * @see com.jalroria.mma.business.activation.ActivationListener#activated(com.jalroria.mma.business.activation.ActivationTracker)
     */
    @Override
    public void activated(ActivationTracker activation) {
        // Callbacks can arrive after the table widget is disposed, and in that case nothing is
        // updated.
        if (tableViewer.getTable().isDisposed()) {
            return;
        }
        // With no domain in the filter the view shows every activation. The filter is then
        // narrowed to the domain of the newly activated element, and that call also refreshes the
        // table.
        if (getLoadedDomains().isEmpty()) {
            // we need to refresh everything:
            LicenseCheck.applyLicenseBackground(tableViewer.getTable());
            editingDomainChanged(ModelElementAccess.getEditingDomain(activation.getElement()));
        }
        else {
            LicenseCheck.applyLicenseBackground(tableViewer.getTable());
            tableViewer.refresh();
        }
        inactivateAllAction.updateEnabled();
    }

    /**
     * @see com.jalroria.mma.business.activation.ActivationListener#inactivated(com.jalroria.mma.business.activation.ActivationTracker)
     */
    @Override
    public void inactivated(ActivationTracker activation) {
        if (!tableViewer.getTable().isDisposed()) {
            // Only the refresh needs the widget; updateEnabled checks for disposal itself.
            tableViewer.refresh();
        }
        inactivateAllAction.updateEnabled();
    }

    /**
     * The dispose method needs to remove the editing domain listener.
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#dispose()
     */
    @Override
    public void dispose() {
        // Removes the editing domain listener added in the constructor and the activation listener
        // added in createPartControl, so no callbacks reach a disposed view.
        ToolAccessRegistry.getUIAccess().removeEditingDomainListener(this);
        ActivationManager.getInstance().removeActivationListener(this);
        super.dispose();
    }

    /**
     * Sets a filter for the selected editing domain.
     * 
     * @param domain the editing domain to show, or null to show all activations
     */
    @Override
    public void editingDomainChanged(EditingDomain domain) {
        // Replaces all filters with a single EditingDomainFilter, which getLoadedDomains depends
        // on. A null domain shows every activation.
        tableViewer.setFilters(new ViewerFilter[] { new EditingDomainFilter(domain) });
        tableViewer.refresh();
    }

    /**
     * @return set with all loaded domains
     */
    final Set getLoadedDomains() {
        // editingDomainChanged installs exactly one filter, so the set holds at most one domain,
        // and a filter with a null domain gives an empty set.
        Set domains = new HashSet();
        for (ViewerFilter filter : tableViewer.getFilters()) {
            if (filter instanceof EditingDomainFilter) {
                EditingDomain domain = ((EditingDomainFilter) filter).getDomain();
                if (domain != null) {
                    domains.add(domain);
                }
            }
        }
        return domains;
    }

    /**
     * @return set with all activations in the loaded editing domains
     */
    final Set getActivationsInLoadedDomains() {
        // Keeps the activations whose element belongs to a loaded domain. The domain is looked up
        // with TransactionUtil, as EditingDomainFilter does, so the result matches the rows the
        // filter lets through.
        Set activations = new HashSet();
        Set loadedDomains = getLoadedDomains();
        for (Iterator iterator = ActivationManager.getInstance().getAllActivations().iterator(); iterator.hasNext();) {
            ActivationTracker activation = (ActivationTracker) iterator.next();
            EditingDomain domain = TransactionUtil.getEditingDomain(activation.getElement());
            if (loadedDomains.contains(domain)) {
                activations.add(activation);
            }
        }
        return activations;
    }
}
