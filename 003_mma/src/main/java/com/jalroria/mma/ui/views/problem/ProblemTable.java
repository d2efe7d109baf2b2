/*
 * Builds and drives the JFace table that lists problems. It has six columns, a sorter, a content
 * provider whose input is the activation manager, a replaceable filter and tooltip support. Small
 * listener classes reach back into its package-visible fields: header clicks change the sorter
 * column, double clicks run doubleClickAction, and each menu opening calls fillContextMenu. For
 * one selected problem the menu offers navigation and problem actions; for several it offers a
 * chart submenu. The owning view swaps filters through setFilter and asks for redraws through
 * refresh.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.ui.actions2.ActionFactory;
import com.jalroria.mma.ui.actions2.ModelAction;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.views.context.ElementToolTipSupport;
import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.ui.views.context.ModelSelectionView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * Creates the table model displayed in the <code>ProblemView</code>.
 * 
 */
class ProblemTable {

    private static final String SEVERITY = "Severity";

    private static final String ITEM = "Item";

    private static final String PROBLEM = "Problem";

    private static final String SUBJECT = "Subject";

    private static final String METACLASS = "Metaclass";

    private static final String METAMODEL = "Metamodel";

    /**
     * Column indices follow the order of COLUMN_TITLES and COLUMN_WIDTHS, so changing one of the
     * three means changing all of them.
     */
    private static final int SEVERITY_COLUMN = 0;

    private static final int ITEM_COLUMN = SEVERITY_COLUMN + 1;

    private static final int PROBLEM_COLUMN = ITEM_COLUMN + 1;

    private static final int SUBJECT_COLUMN = PROBLEM_COLUMN + 1;

    private static final int METACLASS_COLUMN = SUBJECT_COLUMN + 1;

    private static final int METAMODEL_COLUMN = METACLASS_COLUMN + 1;

    private static final String[] COLUMN_TITLES = new String[] { SEVERITY,
            ITEM, PROBLEM, SUBJECT, METACLASS, METAMODEL };

    private static final int[] COLUMN_WIDTHS = new int[] { 22, 200, 150, 150,
            100, 150 };

    final ModelSelectionView owner;

    Action doubleClickAction;

    /**
     * Shared with ColumnHeaderListener, which changes its column before each refresh.
     */
    final ProblemSorter sorter = new ProblemSorter(this);

    /**
     * Kept so that setFilter can remove exactly the filter that was added before.
     */
    private ViewerFilter filter = null;

    TableViewer viewer;

    ElementToolTipSupport sortSupport;

    ProblemTable(ModelSelectionView view, final Composite parent, ViewerFilter filter) {
       viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
          | SWT.FULL_SELECTION);
       sortSupport = ElementToolTipSupport.create(viewer, ColumnViewerToolTipSupport.NO_RECREATE);
        this.owner = view;

        /* GridData */
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        gd.horizontalAlignment = SWT.FILL;
        gd.verticalAlignment = SWT.FILL;
        viewer.getControl().setLayoutData(gd);
        /* Table */
        Table table = viewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        LicenseCheck.applyLicenseBackground(table);
        /* Table Columns */

        // add columns with their listeners
        for (int i = 0; i < COLUMN_TITLES.length; i++) {
            TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT);
            column.getColumn().setText(COLUMN_TITLES[i]);
            column.getColumn().setWidth(COLUMN_WIDTHS[i]);
            column.getColumn().addSelectionListener(new ColumnHeaderListener(this, i));
            column.setLabelProvider(new ProblemLabelProvider(this, i));
        }

        viewer.setContentProvider(new ProblemContentProvider());
        // Severity is the sort order until a header is clicked.
        sorter.setSortColumn(SEVERITY_COLUMN);
        viewer.setSorter(sorter);
        // The manager instance is the viewer input, and the content provider receives it to derive
        // the rows.
        viewer.setInput(ActivationManager.getInstance());
        viewer.addFilter(filter);
        this.filter = filter;

        // Add actions and listeners
        createActions();
        createContextMenu();
        addDoubleClickHandler();
        addSelectionHandler();
    }

    private void addSelectionHandler() {
         viewer.addSelectionChangedListener(new ProblemSelectionListener(this));
    }

    private void createContextMenu() {
        // Create menu manager.
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        // Clears all items before each showing, so fillContextMenu rebuilds the menu from the
        // current selection every time.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new ProblemMenuListener(this));
        // Create menu.
        Menu menu = menuMgr.createContextMenu(viewer.getControl());

        viewer.getControl().setMenu(menu);
    }

    /**
     * One selected problem gets navigation entries for its element and for its target when that is
     * a model element, then a separator, then its actions sorted for display. Several selected
     * problems get a chart submenu instead. The additions group comes last.
     */
    final void fillContextMenu(IMenuManager manager) {

        final Set selected = getSelectedItems();
        if (selected.size() == 1) {
            // unpack core objects
            final Problem problem = ((Problem) selected.iterator().next());
            final EModelElement element = problem.getModelElement();
            MarkValidator minfo = ActivationManager.getInstance().getElementInfo(element);
            // Without element info the method returns before adding anything, not even the
            // additions separator.
            if (minfo==null) {
                return;
            }

            ActionFactory af = new ActionFactory(viewer.getControl()
                    .getShell(), minfo, problem);
            List actions = af.getActions();

            // sort for display
            Collections.sort(actions, new ProblemMessageComparator(this));

            // add navigate actions. depending on the type of problem there
            // there are one or two related items that we can navigate to.
            boolean didAdd = false;
            // Also acts as the null check: a null element gets no navigate entry.
            if (element instanceof EModelElement) {
                manager.add(new NavigateAction(element ,
                        ModelHelper.describeElement(element)));
                didAdd = true;
            }
            if (problem.getTarget() instanceof EModelElement) {
                final EModelElement related = (EModelElement) problem.getTarget();
                manager.add(new NavigateAction(related,
                        ModelHelper.describeElement(related)));
                didAdd = true;
            }

            // add a separator if the user navigated items but
            // there are actions also available for this item.
            if (!actions.isEmpty() && didAdd) {
                manager.add(new Separator());
            }

            for (Iterator iter = actions.iterator(); iter.hasNext();) {
                ModelAction action = (ModelAction) iter.next();
                manager.add(new ProblemItemAction(action));
            }

        } else if (selected.size() > 1) {
            final Shell shell = viewer.getTable().getShell();
            MenuManager chartMenuManager = new MenuManager(
                    "Show in Chart View", Icons.CHART_VIEW.getImageDescriptor(), null);
            manager.add(chartMenuManager);
            chartMenuManager.add(new ShowChartAction(shell, selected));
        }
        // Named group where other contributions can be inserted.
        manager.add(new Separator("additions"));
    }

    private void createActions() {
        doubleClickAction = new ShowInExplorerAction(this); 
    }

    private void addDoubleClickHandler() {
        viewer.addDoubleClickListener(new ProblemDoubleClickListener(this));
    }

    /**
     * Collects only the Problem instances from the viewer selection into a set. Other selected
     * objects are dropped and the order is lost. An empty selection gives an empty set.
     */
    final Set getSelectedItems() {

        final Set selection = new HashSet();
        List selectedItems = ((IStructuredSelection) viewer.getSelection())
                .toList();
        for (Iterator iterator = selectedItems.iterator(); iterator.hasNext();) {
            Object selectedObject = iterator.next();
            if (selectedObject instanceof Problem) {
                selection.add((Problem) selectedObject);
            }
        }
        return selection;
    }

    public void refresh() {
    	// The license background is applied again before every refresh, not only at construction.
    	LicenseCheck.applyLicenseBackground(viewer.getTable());
        // Any exception from the refresh is swallowed, so callers never see a refresh failure.
        try {
            ItemPanels.refreshViewer(viewer, null);
        } catch (Exception e) {
            // Refresh failures are ignored
        }
    }

    public void removeFilter(ViewerFilter filter) {
        viewer.removeFilter(filter);
    }

    /**
     * Update the selection to hold exactly (and only) the given problem
     * instances.
     * 
     * @param problems
     */
    public void selectItems(Collection problems) {
        // Each element is cast to Problem, so a collection holding anything else fails here with a
        // ClassCastException.
        List listy = new ArrayList();
        for (Iterator iter = problems.iterator(); iter.hasNext();) {
            Problem problem = (Problem) iter.next();
            listy.add(problem);
        }
        StructuredSelection sel = new StructuredSelection(listy);
        // Passing true makes the viewer reveal the selected rows, scrolling them into view.
        viewer.setSelection(sel, true);
    }

    public boolean isDisposed() {
        return viewer.getControl().isDisposed();
    }

    /**
     * The old filter is removed first so the old and new filters don't stack. The refresh then
     * runs filtering and sorting again.
     */
    public void setFilter(ViewerFilter filter) {
        viewer.removeFilter(this.filter);
        this.filter = filter;
        viewer.addFilter(filter);
        refresh();
    }

    /**
     * Returns the name of the problem's owning metamodel, or an empty string when the problem has
     * no owner.
     */
    static String getItemName(Problem problem) {
        MetaModel elm = problem.getOwner();
        if (elm==null) {
            return "";
        }
        return elm.getName();
    }

}
