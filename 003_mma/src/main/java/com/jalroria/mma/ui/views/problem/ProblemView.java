/*
 * Eclipse view that lists activation problems with a count of errors, warnings and infos, scoped
 * by a filter that can be swapped. It listens to the activation manager, the workbench selection
 * and changes of the editing domain. Every update goes through refreshWith, which posts a
 * FilterApplier to the display thread. updateContent, the asynchronous step, takes one of three
 * paths: it shows a prompt when no activation exists, builds the summary area and a ProblemTable,
 * or refreshes the existing table. state holds the filter in use, and emptyState is the default
 * filter that resets fall back to.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.rules.ActivationCallback;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.IUIAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.activation.ActivationTableView;
import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.ui.views.context.ModelSelectionView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class ProblemView extends ModelSelectionView implements ActivationListener, 
		ActivationCallback, IUIAccess.IEditingDomainListener, ISelectionListener {

	/**
	 * Used by showView to open the view and by findView to look it up on the active page.
	 */
	public static final String VIEW_ID = "com.jalroria.mma.ui.views.problems.ProblemView";

	private Composite tableHost = null;

	/**
	 * Null while the no-activation prompt is shown; updateContent builds it again on the next
	 * update that finds activations.
	 */
	ProblemTable table;

	private Composite tableArea;

	private final ClearActivationsAction refreshAction = new ClearActivationsAction(
			this);

	private final RefreshAction showAllAction = new RefreshAction(this);

	final RemoveFilterAction selectionAction = new RemoveFilterAction(this);

	final LinkSelectionAction linkAction = new LinkSelectionAction(this);

	/**
	 * When true, updateContent skips the prompt and goes on to the table even when no activations
	 * exist.
	 */
	boolean suppressEmpty = false;

	/**
	 * selectionChanged acts only while this is true, and most state changes turn it off.
	 */
	boolean linkToSelection = false;

	/**
	 * Propagation flag used when showing an element picked from the selection.
	 */
	private boolean forceElement = false;

	private static final String NO_ACTIVATION_MESSAGE = "To use this view: Activate MetaModelAgent for a model, or for an element within a model.";

	/**
	 * Null until createPartControl sets it to emptyState, so a refresh before then skips the
	 * reset.
	 */
	private ProblemFilter state;

	private ProblemFilter emptyState = new AllActivationsFilter(this);

	public static void showView() {
		ItemPanels.openView(VIEW_ID);
	}

	/**
	 * Find the singleton instance of this view, or fail.
	 * 
	 */
	public static ProblemView findView() {
		// Any failure, including the explicit throw below, is rethrown as a RuntimeException, so
		// callers never get null back.
		try {
			IViewReference view = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage()
					.findViewReference(VIEW_ID);
			if (view != null) {
				// true restores the view part if the reference exists but the part has not been
				// created yet.
				IViewPart vp = view.getView(true);
				if (vp instanceof ProblemView) {
					return (ProblemView) vp;
				}
			}
			throw new RuntimeException(
					"The MMA Problem View cannot be found");
		} catch (Exception e) {
			throw new RuntimeException(
					"The MMA Problem View cannot be found", e);
		}
	}

	/**
	 * The constructor.
	 */
	public ProblemView() {
		ActivationManager.getInstance().addChangeListener(this);
		ActivationManager.getInstance().addActivationListener(this);
		// Only schedules an update; state is still null here, so no filter is reset.
		refresh();
		ToolAccessRegistry.getUIAccess().addEditingDomainListener(this);
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		tableHost = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		tableHost.setLayout(gl);
		tableHost.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		parent.addDisposeListener(new ViewDisposeListener(this));

		// Registers for workbench selections, which reach selectionChanged, and publishes this
		// view as a selection provider.
		getSite().getPage().addSelectionListener(this);
		getSite().setSelectionProvider(this);

		getViewSite().getActionBars().getToolBarManager().add(refreshAction);
		getViewSite().getActionBars().getToolBarManager().add(selectionAction);
		getViewSite().getActionBars().getToolBarManager().add(linkAction);
		linkAction.setChecked(false);
		getViewSite().getActionBars().getToolBarManager().add(showAllAction);

		// Starts with the default filter; the first table that is built uses it unless an update
		// supplies another one.
		state = emptyState;
	}

	/**
	 * Creates the summary area with a horizontal separator below it in the given parent; the table
	 * created afterwards is placed below both.
	 */
	private Composite createTableArea(Composite parent) {
		GridLayout gl1 = new GridLayout(1, false);
		gl1.verticalSpacing = 0;
		gl1.marginBottom = 0;
		gl1.marginTop = 2;
		gl1.marginHeight = 0;
		Composite tableArea = new Composite(parent, SWT.NONE);
		tableArea.setLayout(gl1);
		GridData gridData2 = new GridData(SWT.FILL, SWT.TOP, true, false);
		tableArea.setLayoutData(gridData2);

		Label sep = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData ld = new GridData();
		ld.grabExcessHorizontalSpace = true;
		ld.horizontalAlignment = GridData.FILL;
		sep.setLayoutData(ld);

		return tableArea;
	}

	public void setFocus() {
	}

	// --------------- listener callbacks -------------

	@Override
	public void activated(ActivationTracker activy) {
		// A new activation drops any link to the selection and disables the selection actions
		// before the filter is cleared.
		forceElement = false;
		linkToSelection = false;
		selectionAction.setEnabled(false);

		linkAction.setEnabled(false);
		linkAction.setChecked(false);

		// Clear the filter
		setSelectedElement(null, false);
	}

	@Override
	public void inactivated(ActivationTracker activy) {
	}

	/**
	 * An activation change updates the view with the current filter.
	 */
	@Override
	public void elementChanged(Object source) {
		// A null filter keeps the current state and only refreshes the rows and the summary.
		refreshWith((ProblemFilter) null);
	}

	@Override
	public void elementRemoved(Object source) {
		elementChanged(source);
	}

	@Override
	public void reset() {
		elementChanged(null);
	}

	// -------------- overrides ---------------

	/**
	 * Resets the current filter and updates the view.
	 */
	public void refresh() {
		// The current filter is reset before the update is scheduled.
		if (state != null) {
			state.reset();
		}
		refreshWith((ProblemFilter) null);
	}

	/**
	 * Schedules an update of the table; a non-null filter replaces the current one.
	 */
	public void refreshWith(ProblemFilter filter) {
		// asyncExec runs the update later on the display thread, so widget work never happens on
		// the caller's thread.
		Display.getDefault().asyncExec(new FilterApplier(this, filter));
	}

	/**
	 * This is the actual async update implementation.
	 * 
	 */
	void updateContent(ProblemFilter filter) {
		boolean noActivations = ActivationManager.getInstance().getAllActivations().isEmpty();

		showAllAction.setEnabled(!noActivations);
		refreshAction.setEnabled(!noActivations);

		// Prompt path, taken only when no activation exists and suppressEmpty is false.
		if (noActivations && !suppressEmpty) {
			// No activations, so raise prompt
			if (tableHost == null || tableHost.isDisposed()) {
				return;
			}
			for (Control c : tableHost.getChildren()) {
				c.dispose();
			}
			// Setting these to null makes the next update with activations rebuild the table and
			// the summary.
			table = null;
			tableArea = null;
			ItemPanels.showMessage(tableHost, NO_ACTIVATION_MESSAGE);
			// Reset filter state
			showAllAction.setEnabled(false);
			linkToSelection = false;
			linkAction.setChecked(linkToSelection);
			linkAction.setEnabled(false);
			selectionAction.setEnabled(false);
			// Any scoped filter is dropped, so the next table starts from the default filter.
			state = emptyState;
			return;
		}
		// Activations exist, so if table exists refresh, otherwise create it
		if (table == null || table.isDisposed()) {
			if (tableHost.isDisposed()) {
				return;
			}
			for (Control c : tableHost.getChildren()) {
				c.dispose();
			}
			tableArea = createTableArea(tableHost);
			// A given filter replaces state; otherwise the new table reuses the previous state.
			if (filter != null) {
				state = filter;
			}
			table = new ProblemTable(this, tableHost, state);
			updateSummary(tableArea, state);
			// Layout, redraw and update make the new children visible at once.
			tableHost.layout();
			tableHost.redraw();
			tableHost.update();
		} else {
			// Table exists, apply a new filter if one is given
			if (filter != null) {
				state = filter;
				// setFilter refreshes the table itself, which is why the refresh appears only in
				// the else branch.
				table.setFilter(state);
			} else {
				table.refresh();
			}
			updateSummary(tableArea, state);
		}
	}

	public void onDomainChanged(Object source) {
	}

	/**
	 * Rebuild the problem count summary for the given filter.
	 * 
	 */
	private void updateSummary(Composite parent, ProblemFilter filter) {
		// Counts only the problems that match the filter. KEY and RULE count as errors,
		// RECOMMENDATION as warnings and INFO as infos; any other level is not counted. Example:
		// one KEY, two RULE and one RECOMMENDATION give "3 errors,  1 warnings,  0 infos".
		Collection<Problem> allproblems = ActivationManager.getInstance().getAllElements();
		int errors = 0;
		int warnings = 0;
		int infos = 0;

		for (Problem problem : allproblems) {
			if (filter.matches(problem)) {
				RuleLevel kind = problem.getKind();
				if (RuleLevel.KEY.equals(kind) || RuleLevel.RULE.equals(kind)) {
					errors++;
				} else if (RuleLevel.RECOMMENDATION.equals(kind)) {
					warnings++;
				} else if (RuleLevel.INFO.equals(kind)) {
					infos++;
				}
			}
		}
		// wipe out and re-add summary labels
		for (Control c : parent.getChildren()) {
			c.dispose();
		}
		List<String> lines = new ArrayList<String>();
		// The filter's description lines come first, then the header line and the counts line.
		lines.addAll(filter.describe());
		lines.add("    Problems");
		lines.add(NumberFormat.getNumberInstance().format(errors) + " errors,  "
				+ Integer.toString(warnings) + " warnings,  "
				+ Integer.toString(infos) + " infos");
		// Display them
		ItemPanels.addItems(this, parent, lines);
		parent.layout();
		parent.redraw();
		parent.update();
	}

	public void selectProblemsOf(EModelElement selected) {
		// Requires the table to exist; it is null while the prompt is shown.
		table.selectItems(ActivationManager.getInstance().getReferencingElements(
				selected));
	}

	public void setSelectedElement(EModelElement selected, boolean propagate) {
		// Setting an element turns the link to the selection off
		linkToSelection = false;
		linkAction.setChecked(false);
		linkAction.setEnabled(selected!=null);

		// Element selected - show its problems
		forceElement = propagate;
		// propagate is also stored in forceElement, so later linked selections from views other
		// than the activation table reuse it.
		showElement(selected, propagate);
	}
	
    public void onEditingDomainSet(EditingDomain domain) {
        // A new editing domain unlinks the view, disables the selection actions and shows the
        // default filter.
        linkToSelection = false;
        selectionAction.setEnabled(false);
        linkAction.setChecked(false);
        linkAction.setEnabled(false);
        refreshWith(emptyState);   	
    }
    
	final void showElement(EModelElement selected, boolean propagate) {
		if (selected == null) {
			selectionAction.setEnabled(false);
			linkAction.setEnabled(false);
			// Skips the refresh when the default filter is already in use.
			if (!emptyState.equals(state)) {
				// Switch back to all elements
				refreshWith(emptyState);
			}
		} else {	
			selectionAction.setEnabled(true);

			linkAction.setEnabled(true);
			// Update the filter
			refreshWith(new ScopeFilter(this, selected, propagate));
		}
	}

	// ----------- implement ISelectionListener ------------------

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (linkToSelection) {
			List elements = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
			// Only selections of exactly one item are handled; any other selection is ignored.
			if (elements.size()==1) {
				EModelElement element = (EModelElement) elements.iterator().next();
				if (ModelHelper.isInModel(element)) {
					// Selections from the activation table always propagate; selections from other
					// parts use forceElement.
					if (part instanceof ActivationTableView) {
						showElement(element, true);
					} else {
						ItemKind ik = ModelElementAccess.getItemKind(element);
						if (ItemKind.UNHANDLED_ITEM.equals(ik)) {
							final String msg = "The selected item is not handled by MetaModelAgent.";
							ItemPanels.showMessage(tableHost, msg);							
						} else {
							showElement(element, forceElement);
						}
					}
				} else {
					// The element is not in a model, so a message is shown that names its item
					// kind when that kind is handled.
					ItemKind ik = ModelElementAccess.getItemKind(element);
					if (ItemKind.UNHANDLED_ITEM.equals(ik)) {
						final String msg = "The selected item is not within an activation.";
						ItemPanels.showMessage(tableHost, msg);														
					} else {
						final String msg = "The selected " + ik.getLabel() + 
						" is not within an activation.";
						ItemPanels.showMessage(tableHost, msg);						
					}
				}
			}
		}
	}
    

    @Override
    public void editingDomainChanged(EditingDomain domain) {
        // The domain filter becomes the new default, so later resets and cleared selections fall
        // back to it.
        emptyState = new EditingDomainFilter(this, domain);
        refreshWith(emptyState);
    }
	
	@Override
	public void dispose() {
		// Removes the page selection listener and the editing-domain listener before the part
		// itself is disposed.
		getSite().getPage().removeSelectionListener(this);
		ToolAccessRegistry.getUIAccess().removeEditingDomainListener(this);
		super.dispose();
	}
}
