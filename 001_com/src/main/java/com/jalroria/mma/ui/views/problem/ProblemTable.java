/*
 * Builds and owns the problem table: a multi-select viewer fed from the default activation manager
 * and narrowed by one replaceable filter. Each of its six columns gets its own label provider and
 * a header listener that drives the shared sorter. A double-click runs a select-in-explorer
 * action. The context menu is rebuilt from the current selection each time it opens, offering
 * navigation and fix actions for one problem or a chart submenu for several. Package classes reach
 * the sorter, tooltip helper and double-click action through package-visible fields.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.quickfix.ActionItem;
import com.jalroria.mma.quickfix.ActionProvider;
import com.jalroria.mma.quickfix.MessageComparator;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.detail.ItemDetailToolTip;
import com.jalroria.mma.ui.views.detail.SelectionViewPart;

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

public class ProblemTable {

	TableViewer tableViewer;
	
	final SelectionViewPart problemView;

	private static final String SEVERITY = "Severity";

	private static final String ELEMENT = "Item";

	private static final String PROBLEM = "Problem";

	private static final String SUBJECT = "Subject";
	
	private static final String METACLASS_TITLE = "Metaclass";
	
	private static final String METAMODEL_TITLE = "Metamodel";

	final ProblemSorter sorter = new ProblemSorter(this);

	private static final int COLUMN_SEVERITY = 0;
	
	private static final int COLUMN_ELEMENT = 1;
	
	private static final int COLUMN_PROBLEM = 2;
	
	private static final int COLUMN_SUBJECT = 3;
	
	private static final int COLUMN_METACLASS = 4;
	
	private static final int COLUMN_METAMODEL = 5;
	
	/**
	 * Titles and widths are indexed by column number. Both arrays must keep the order of the
	 * COLUMN_ constants, which the label provider and sorter switches also assume.
	 */
	private static final String[] COLUMN_TITLES = { SEVERITY, ELEMENT, PROBLEM,
			SUBJECT, METACLASS_TITLE, METAMODEL_TITLE };
	
	/**
	 * Widths are in pixels. The narrow first column holds only the severity icon.
	 */
	private static final int[] COLUMN_WIDTHS = { 22, 200, 150, 150, 100, 150 };


	Action doubleClickAction;

	/**
	 * The one filter this table installed, kept so setFilter can remove it before adding the next.
	 */
	private ViewerFilter filter = null;
	
	/**
	 * Shared by all column label providers, which push tooltip content into it.
	 */
	ItemDetailToolTip tooltipHelper;

	public ProblemTable(SelectionViewPart problemView, Composite parent, ViewerFilter initialFilter) {
		tableViewer = new TableViewer(parent, SWT.MULTI
				| SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		
		tooltipHelper = ItemDetailToolTip.create(tableViewer, 2);
		this.problemView = problemView;
		
		// Lets the table fill its grid cell and grab spare space in both directions.
		GridData gd = new GridData();
		{
			gd.grabExcessHorizontalSpace = true;
			gd.grabExcessVerticalSpace = true;
			gd.horizontalAlignment = GridData.FILL;
			gd.verticalAlignment = GridData.FILL;
		}
		tableViewer.getControl().setLayoutData(gd);
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		LicenseCheck.applyLicenseBackground(table);

		// Columns
		for (int i = 0; i < COLUMN_TITLES.length ; i++) {
			TableViewerColumn elementColumn = new TableViewerColumn(
					tableViewer, SWT.LEFT);
			elementColumn.getColumn().setText(COLUMN_TITLES[i]);
			elementColumn.getColumn().setWidth(COLUMN_WIDTHS[i]);
			elementColumn.getColumn().addSelectionListener(
					new ColumnSelectionListener(this, i));
			elementColumn.setLabelProvider(new ProblemLabelProvider(this, i));
		}
		tableViewer.setContentProvider(new ProblemContentProvider());
		// Column 0 is already the sorter's column, so this call flips it to descending severity
		// order.
		sorter.setSortColumn(0);
		tableViewer.setSorter(sorter);
		// The activation manager itself is the viewer input. The content provider must produce
		// Problem elements, because the label providers and the sorter cast every element to
		// Problem.
		tableViewer.setInput(ActivationManager.getDefaultManager());
		// The initial filter is also remembered, so the first setFilter call removes it.
		tableViewer.addFilter(initialFilter);
		filter = initialFilter;

		// The double-click action is created here, before the listener that runs it is hooked.
		createDoubleClickAction();
		createContextMenu();
		hookDoubleClick();
		hookSelectionChanged();
	}

	private void hookSelectionChanged() {
		tableViewer.addSelectionChangedListener(new ProblemSelectionListener(this));
	}

	private void createContextMenu() {
		// Create menu manager
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new ProblemMenuListener(this));

		// Create menu
		Menu menu = menuMgr.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
	}

	/**
	 * Runs each time the menu opens. With exactly one selected problem it adds explorer navigation
	 * for the item and the subject, then fix actions from the element's validator. With several
	 * problems it adds a chart submenu. An empty selection gets only the additions group.
	 */
	final void fillContextMenu(IMenuManager menu) {
		Set problemSet = getSelectedProblems();
		boolean articleSectionAdded = false;
		if (problemSet.size() == 1) {
			Problem problem = (Problem) problemSet.iterator().next();
				EModelElement element = problem.getElement();
				
				MarkValidator markValidator = ActivationManager.getDefaultManager().getValidator(element);
				
				// With no validator the method returns here, so the navigation entries and the
				// additions separator are not added either.
				if (markValidator == null) {
					return;
				}
				
				ActionProvider actionProvider =
					new ActionProvider(tableViewer.getControl().getShell(), markValidator);
				List actions = actionProvider.getActions(problem);
				// The fixes are sorted before the grouping loop, and that loop compares only
				// neighbouring items, so this order decides where separators fall.
				Collections.sort(actions, new MessageComparator());

				// Navigation to the problem's item
				if (element != null) {
					NavigateToAction action = new NavigateToAction(element, "item");
					menu.add(action);
					articleSectionAdded = true;
				}
				
				// Navigation to the problem's subject
				if (problem.getRelatedObject() instanceof EModelElement) {
					NavigateToAction action = new NavigateToAction(
							(EModelElement) problem.getRelatedObject(), "subject");
					menu.add(action);
					articleSectionAdded = true;
				}				

				// A separator goes between navigation and fixes only when both sections have
				// entries.
				if (!actions.isEmpty() && articleSectionAdded)
					menu.add(new Separator());

				Class lastActionClass = null;

				for (Iterator it = actions.iterator(); it.hasNext();) {
					ActionItem actionItem = (ActionItem) it.next();

					FixAction fixAction = new FixAction(actionItem);

					// A separator is added whenever the action class differs from the previous
					// item's. For example, classes A, A, B give A, A, separator, B.
					if (lastActionClass != null
							&& !lastActionClass.equals(actionItem.getAction()
									.getClass()))
						menu.add(new Separator());

					menu.add(fixAction);

					lastActionClass = actionItem.getAction().getClass();
				}
		} else if (problemSet.size() > 1) {
			Shell shell = tableViewer.getTable().getShell();
			MenuManager manager;
			
			// Several problems get a submenu holding one chart action over the whole selected set.
			manager = new MenuManager("Show in Chart View", ImageRegistry.getDefault().chartImage
					.getImageDescriptor(), null);
			menu.add(manager);
			manager.add(new ShowInChartAction(shell, problemSet));			
		}

		// The standard "additions" group marker lets other contributions attach to this menu.
		menu.add(new Separator("additions"));
	}

	private void createDoubleClickAction() {
		doubleClickAction = new SelectInExplorerAction(this);
	}

	private void hookDoubleClick() {
		tableViewer
				.addDoubleClickListener(new ProblemDoubleClickListener(this));
	}

	/**
	 * Keeps only the selected objects that are Problems, in a hash set, so duplicates collapse and
	 * the selection order is lost.
	 */
	final Set getSelectedProblems() {
		IStructuredSelection iss = (IStructuredSelection) tableViewer
				.getSelection();
		Set set = new HashSet();
		for (Object object : iss.toList()) {
			if (object instanceof Problem) {
				set.add((Problem) object);
			}
		}
		return (set);
	}

	/**
	 * Reapplies the license background before the rows are refreshed.
	 */
	public void refresh() {
		LicenseCheck.applyLicenseBackground(tableViewer.getTable());
		try {
			DetailRenderer.refreshViewer(tableViewer, null);
		} catch (Exception e) {
			// failures while refreshing are ignored
		}
	}

	/**
	 * Removes the given filter without changing the remembered one, so a later setFilter still
	 * removes the stored filter.
	 */
	public void removeFilter(ViewerFilter editorScopeFilter) {
		tableViewer.removeFilter(editorScopeFilter);
	}

	/**
	 * Each element is cast to Problem, so a non-problem entry throws ClassCastException. The list
	 * is then selected, and the true flag makes the viewer reveal the selection.
	 */
	public void selectProblems(Collection problems) {
		List list = new ArrayList();
		for (Iterator it = problems.iterator(); it.hasNext();) {
			Problem problem = (Problem) it.next();
			list.add(problem);
		}
		StructuredSelection reportSelection = new StructuredSelection(list);
		tableViewer.setSelection(reportSelection, true);
	}

	public boolean isDisposed() {
		return tableViewer.getControl().isDisposed();
	}

	/**
	 * Replaces the current filter
	 */
	public void setFilter(ViewerFilter filter) {
		// Removing the old filter before adding the new one keeps this table to a single installed
		// filter of its own. The refresh then shows the rows under the new filter.
		tableViewer.removeFilter(this.filter);
		this.filter = filter;
		tableViewer.addFilter(this.filter);
		refresh();
	}
	
	/**
	 * Turns a missing registry into an empty string, so the label provider and sorter get text
	 * instead of null.
	 */
	static String getMetamodelName(Problem problem) {
		MarkKindRegistry markKindRegistry = problem.getScopeItems();
		if (markKindRegistry == null) {
			return (""); //$NON-NLS-1$
		} else {
			return (markKindRegistry.getName());
		}
	}
}
