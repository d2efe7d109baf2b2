/*
 * Shows the activations held by the default ActivationManager in a two-column table. The columns
 * are the element's label and the name of the repository of its profile, sorted through one
 * ActivationSorter and filtered to the current editing domain. The view registers as
 * editing-domain listener when it is constructed and as activation listener once its controls
 * exist, and dispose removes both. Activation callbacks refresh the table only while the table is
 * not disposed. The context menu is rebuilt on every show from the current selection. Actions,
 * double-click handling and the detail tooltip are attached in createPartControl.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationListener;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.IUIAccess.IEditingDomainListener;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.actions.MenuShowListener;
import com.jalroria.mma.ui.actions.ProblemViewMenu;
import com.jalroria.mma.ui.actions.PublishDocumentationAction;
import com.jalroria.mma.ui.actions.PublishGuidelinesAction;
import com.jalroria.mma.ui.actions.ShowInPropertyTableMenu;
import com.jalroria.mma.ui.actions.chart.ChartViewMenu;
import com.jalroria.mma.ui.actions.matrix.TraceMatrixAction;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.common.TableColumnSupport;
import com.jalroria.mma.ui.views.detail.ItemDetailToolTip;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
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
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Table view listing the activation scopes together with their metamodels.
 */
public class ActivationTableView extends ViewPart implements
		ActivationListener, IEditingDomainListener
{
	/**
	 * Identifier that findActivationView looks up on the active page.
	 */
	public static final String VIEW_ID = "com.jalroria.mma.ui.views.ActivationView";//$NON-NLS-1$

	private static final String SCOPE_COLUMN_TITLE = "Activation Scope";//$NON-NLS-1$

	private static final String METAMODEL_COLUMN_TITLE = "Metamodel";//$NON-NLS-1$

	private static final int SCOPE_COLUMN_INDEX = 0;

	private static final int METAMODEL_COLUMN_INDEX = 1;

	/**
	 * Titles and widths are read with the same index, so both arrays must keep the same length and
	 * order; indexes 0 and 1 also pick the sort key in ActivationSorter.
	 */
	private static final String[] COLUMN_TITLES =
	{ SCOPE_COLUMN_TITLE, METAMODEL_COLUMN_TITLE };

	private static final int[] COLUMN_WIDTHS =
	{ 200, 200 };

	TableViewer tableViewer;

	Action newAction;

	/**
	 * A single sorter lives as long as the view, so the chosen column and direction persist
	 * between refreshes.
	 */
	final ActivationSorter sorter = new ActivationSorter();

	ItemDetailToolTip toolTip;

	TableColumn nameColumn;

	TableColumn metamodelColumn;

	public ActivationTableView()
	{
		// Paired with removeEditingDomainListener in dispose.
		ToolAccessRegistry.getUIAccess().addEditingDomainListener(this);
	}

	/**
	 * Shows the problem view without activating it (VIEW_VISIBLE); a PartInitException is ignored,
	 * so callers see no error.
	 */
	public static void openProblemView()
	{
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		try {
			page.showView("com.jalroria.mma.ui.views.problems.ProblemView", null, IWorkbenchPage.VIEW_VISIBLE);//$NON-NLS-1$
		} catch (PartInitException e) {
		}
	}

	/**
	 * Returns the view on the active page, restoring the part if needed (getView(true)); null when
	 * no reference exists or the part is of another type.
	 */
	public static ActivationTableView findActivationView()
	{
		IWorkbenchWindow active = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IViewReference ref = active.getActivePage().findViewReference(VIEW_ID);
		if (ref == null)
			return null;

		IViewPart part = ref.getView(true);
		if (part instanceof ActivationTableView)
			return (ActivationTableView) part;
		else
			return null;
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	@Override
	public void createPartControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		// Zero margins let the table fill the whole view.
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);

		tableViewer = new TableViewer(composite, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION);
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		tableViewer.getControl().setLayoutData(gd);
		
		toolTip = ItemDetailToolTip.create(tableViewer, ToolTip.NO_RECREATE);

		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Each column gets its index, which both its sort listener and its label provider receive
		// to tell the columns apart.
		for (int i = 0; i < COLUMN_TITLES.length; i++) {
			TableViewerColumn column = new TableViewerColumn(tableViewer,
					SWT.LEFT);
			column.getColumn().setText(COLUMN_TITLES[i]);
			column.getColumn().setWidth(COLUMN_WIDTHS[i]);
			column.getColumn().addSelectionListener(new ColumnSortListener(this, i));
			column.setLabelProvider(new ActivationColumnLabelProvider(this, i));
		}

		// Provide the input to the ContentProvider
		tableViewer.setContentProvider(new ActivationContentProvider());
		// The scope column is made the sort key before the sorter is attached to the viewer.
		sorter.setSortColumn(SCOPE_COLUMN_INDEX);
		tableViewer.setSorter(sorter);
		// The default manager is the viewer input, handed to the content provider set just above.
		tableViewer.setInput(ActivationManager.getDefaultManager());

		makeActions();
		hookContextMenu();
		hookDoubleClick();
		// Publishing the viewer as selection provider lets other workbench parts follow the
		// selection in this table.
		getSite().setSelectionProvider(tableViewer);

		ActivationManager.getDefaultManager().addActivationListener(this);
		// Installs the first editing-domain filter; later changes arrive through the listener
		// registered in the constructor.
		editingDomainChanged(ToolAccessRegistry.getModelAccess().getEditingDomain());
	}

	/**
	 * add the context menu
	 */
	private void hookContextMenu()
	{
		MenuManager menuMgr = new MenuManager("#PopupMenu");//$NON-NLS-1$
		// The menu is emptied before each display and refilled through ContextMenuListener, so its
		// entries always match the current selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new ContextMenuListener(this));
		Menu menu = menuMgr.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
		// Registering the manager with the site lets other plug-ins contribute entries to this
		// menu.
		getSite().registerContextMenu(menuMgr, tableViewer);
	}

	/**
	 * Builds the popup in a fixed order: inactivate and navigate, problems, then property-table,
	 * trace-matrix and chart entries only when allInSameContainer holds, then the two publishing
	 * actions.
	 */
	final void fillContextMenu(IMenuManager menu)
	{
		IItemSelection selection = new ItemSelection(tableViewer);
		MenuShowListener msl = new MenuShowListener();
		menu.addMenuListener(msl);

		menu.add(createInactivateAction(selection));
		menu.add(new NavigateToMenu(this, selection));
		menu.add(new Separator());
		menu.add(new ProblemViewMenu(selection));
		if (allInSameContainer(selection.getSelectedItems())) {
			menu.add(new ShowInPropertyTableMenu(selection));
			menu.add(new TraceMatrixAction(selection));
			menu.add(new ChartViewMenu(selection));
		}
		menu.add(new Separator());
		menu.add(new PublishDocumentationAction(selection));
		menu.add(new PublishGuidelinesAction(selection));
	}

	/**
	 * Return true if every selected element has a classifier and all
	 * classifiers share the same root model element.
	 */
	private static boolean allInSameContainer(Set selection)
	{
		// Holds the root element of the first classifier found. Example: two elements whose
		// classifiers share root R give true; roots R and S, or any element without a classifier,
		// give false. An empty set skips the loop and gives true.
		EModelElement e = null;
		for (Object obj : selection) {
			MetaClass classifier = ModelElementHelper
					.findClassifier((EModelElement) obj);
			if (classifier == null)
				return false;
			if (e == null)
				e = classifier.getRootModel().getEcoreElement();
			else
				if (!e.equals(classifier.getRootModel().getEcoreElement()))
					return false;
		}
		return true;
	}

	/**
	 * When the explorer cannot select the item, an information dialog names the item kind and the
	 * explorer view.
	 */
	static void revealInExplorer(EModelElement item, String name)
	{
		if (!ToolAccessRegistry.getUIAccess().selectItemInExplorer(item))
			DialogUtils.showInformation("Navigation", "The selected " + name
					+ " is not available in the "
					+ ToolAccessRegistry.getUIAccess().getExplorerViewName()
					+ " or the view is not available.");
	}

	private Action createInactivateAction(IItemSelection selection)
	{
		// The action keeps the items selected when the menu was built, not those selected when it
		// runs.
		Set items = selection.getSelectedItems();
		Action action = new InactivateAction(this, items);
		action.setText("Inactivate");
		action.setToolTipText("Inactivates MetaModelAgent for this selection");
		action.setImageDescriptor(ImageRegistry.getInstance().inactivateIcon
				.getImageDescriptor());
		return action;
	}

	private void makeActions()
	{
		newAction = new OpenInExplorerAction(this);
	}

	private void hookDoubleClick()
	{
		tableViewer.addDoubleClickListener(new ItemDoubleClickListener(this));
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus()
	{
		tableViewer.getControl().setFocus();
		// Also refreshes, so the rows are current whenever the view gains focus.
		tableViewer.refresh();
	}

	final EModelElement getSelectedElement()
	{
		IStructuredSelection ss = (IStructuredSelection) tableViewer
				.getSelection();
		// Only the first selected row is used, even in a multi-selection.
		Activation a = (Activation) ss.getFirstElement();
		return a.getElement();
	}

	public void onSelected(EModelElement element)
	{
	}

	/**
	 * Text of the metamodel column and its sort key: the name of the repository of the profile
	 * found for the element, or an empty string when no profile is found.
	 */
	static String getOwnerName(EModelElement element)
	{
		MarkValidator profile = ActivationManager.getDefaultManager().findProfile(
				element);
		if (profile == null)
			return "";//$NON-NLS-1$
		MarkKindRegistry repository = profile
				.getRepository();
		return repository.getName();
	}

	public TableViewer getTableViewer()
	{
		return tableViewer;
	}

	@Override
	public void activated(Activation activation)
	{
		// Activation events can arrive after the widget is disposed, so the check keeps the
		// refresh away from it; activation also refreshes the column setup, while inactivation
		// refreshes only the rows.
		if (!tableViewer.getTable().isDisposed()) {
			TableColumnSupport.refreshColumns(tableViewer.getTable());
			tableViewer.refresh();
		}
	}

	@Override
	public void inactivated(Activation activation)
	{
		if (!tableViewer.getTable().isDisposed()) {
			tableViewer.refresh();
		}
	}

	@Override
	public void dispose()
	{
		// Both listeners are removed before the part itself is disposed, so neither source calls
		// back into a closed view.
		ToolAccessRegistry.getUIAccess().removeEditingDomainListener(this);
		ActivationManager.getDefaultManager().removeActivationListener(this);
		super.dispose();
	}

	@Override
	public void editingDomainChanged(EditingDomain domain)
	{
		// Replaces any earlier filter with one for the new domain, so only one domain filter is
		// ever installed.
		tableViewer.setFilters(new ViewerFilter[]
		{ new EditingDomainViewerFilter(domain) });
		tableViewer.refresh();
	}
}
