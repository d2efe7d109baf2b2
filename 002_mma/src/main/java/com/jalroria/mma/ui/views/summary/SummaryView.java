/*
 * Shows a read-only HTML summary of the selection in an embedded browser, and falls back to a
 * fixed notice when no browser can be created. Page selections pick a summary text from the
 * generator and pass the element, or null, to the contextual actions registered through
 * addSummaryAction. Links in the browser go through the location listener, which pushes onto the
 * history stack that the Back action pops. Any new structured selection clears that history.
 * createPartControl must run before a selection arrives.
 */
package com.jalroria.mma.ui.views.summary;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.metamodel.UnknownItemKind;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.ui.html.BrowserEventListener;
import com.jalroria.mma.ui.html.HtmlBrowser;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.views.navigation.ContextualAction;
import com.jalroria.mma.ui.views.navigation.ModelViewPart;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * This is a view which displays a read-only summary of the currently selected
 * model element, relation or diagram.
 */
public class SummaryView extends ModelViewPart implements ISelectionListener {
	private HtmlBrowser summaryControl;
	/**
	 * Package-visible so the Back action can regenerate text for a history key.
	 */
	SummaryGenerator summaryGenerator;
	private final BrowserEventListener browserListener = new SummaryLocationListener(this);
	/**
	 * Keys of earlier summary pages, pushed by the location listener and popped by the Back
	 * action.
	 */
	final Stack history = new Stack();
	Action backAction;

	/**
	 * Holds only contextual actions, since notifyListeners casts each entry to one.
	 */
	private final Set listeners = new HashSet();
	private EModelElement currentElement = null;

	public static final String VIEW_ID = "com.jalroria.mma.ui.views.SummaryView";

	public SummaryView() {
		super("Summary View",
				"<p>The <b>MetaModelAgent Summary View</b> displays a " +
				"read-only overview of the currently selected model element, " +
				"relation or diagram.</p>" +
				"<p>Select a red hyperlink in the Summary View to display the corresponding " +
				"guidelines in this Guidance View.</p>");
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		// Reset first, so an empty or multiple selection leaves no element for the activation
		// handlers to refresh.
		currentElement = null;

		if (selection instanceof IStructuredSelection) {

			IStructuredSelection structuredSelection = (IStructuredSelection) selection;

			// An empty structured selection leaves the page unchanged but still clears the history
			// below.
			if (!structuredSelection.isEmpty()) {
				if (structuredSelection.size() > 1) {

					setSummaryText(summaryGenerator.getSelectionSummary(true));
					notifyListeners(null);

				} else {
					if (structuredSelection.getFirstElement() instanceof ActivationTracker) {

						currentElement = ((ActivationTracker) structuredSelection.getFirstElement()).getElement();
						setSummaryText(summaryGenerator.getElementSummary(currentElement));
						notifyListeners(currentElement);

					} else {

						// The tool adapter's item count, not the raw selection size, decides
						// between the empty, multiple and single summaries.
						List items = ToolAdapterRegistry.getUIAccess().getSelectedItems(selection);

						if (items.isEmpty()) {

							setSummaryText(summaryGenerator.getSelectionSummary(false));
							notifyListeners(null);

						} else if (items.size() > 1) {

							setSummaryText(summaryGenerator.getSelectionSummary(true));
							notifyListeners(null);

						} else {

							currentElement = (EModelElement) items.iterator().next();
							showElement(currentElement);

						}
					}
				}
			}

			// Non-structured selections skip this and keep the history.
			history.clear();
			backAction.setEnabled(false);

		}

	}

	private void showElement(EModelElement modelElement) {

		// An element whose wrapper falls back to an unknown item kind gets the unknown-kind
		// summary.
		Object unwrappedElement = ModelElementHelper.getWrapperOrFallback(modelElement);

		if (unwrappedElement instanceof UnknownItemKind) {

			setSummaryText(summaryGenerator.getUnknownKindSummary(modelElement));
			notifyListeners(modelElement);

		} else {

			setSummaryText(summaryGenerator.getElementSummary(modelElement));
			notifyListeners(modelElement);

		}

	}


	/**
	 * Cast the specified object to a {@link Metaclass}, if possible
	 * @param O object to cast
	 * @return element {@link Metaclass} object, or null
	 */
	public ModelNode asLink(Object O) {
		Metaclass element = null;

		if (O instanceof Metaclass) {
		    element = (Metaclass) O;
		}

		return element;
	}

	public void createPartControl(Composite parent) {

		// createSummaryControl links the listener only to a real browser; this call also links it
		// to the fallback control.
		summaryControl = createSummaryControl(parent, 0, null, browserListener);
		browserListener.setControl(summaryControl);
		summaryGenerator = new SummaryGenerator();

		setColorScheme(ColorScheme.forControl(parent, false));

		addSummaryAction(new ShowInExplorerAction(), true);
		addSummaryAction(new ShowInPropertyViewAction(), true);

		backAction = new BackAction(this);
		backAction.setEnabled(false);
		addAction(backAction, true);


		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 0;

		getSite().getPage().addSelectionListener(this);

		summaryControl.setText(summaryGenerator.getDefaultText());

	}

	private static HtmlBrowser createSummaryControl(
			final Composite parent,
			final int style,
			final Object data,
			final BrowserEventListener browserListener) {

		// Returns null for a missing or disposed parent; setSummaryText and setFocus check for
		// that.
		if (parent == null || parent.isDisposed()) {
			return null;
		}

		try {

			SummaryBrowser result = new SummaryBrowser(parent, style, data, browserListener);
			browserListener.setControl(result);
			return result;

		} catch (SWTError e) {
			return new UnavailableSummaryControl(parent, style, data);
		}
	}

	final void setSummaryText(String text) {

		if (summaryControl != null && !summaryControl.isDisposed()) {

			summaryControl.setText(text);

		}
	}

	public void setFocus() {
		if (summaryControl != null && !summaryControl.isDisposed()) {

			summaryControl.setFocus();

		}
	}

	@Override
	public void dispose() {
		super.dispose();
		summaryControl.dispose();
		getSite().getPage().removeSelectionListener(this);
		ActivationManager.getInstance().removeActivationListener(this);
	}

	public static SummaryView findInstance() {

		// Looks only in the active page of the active window. getView(true) restores the view if
		// needed, so this call may create it.
		IViewReference viewReference = PlatformUI.getWorkbench().
				getActiveWorkbenchWindow().getActivePage().
				findViewReference(VIEW_ID);

		if (viewReference == null) {
			return null;
		}

		return (SummaryView) viewReference.getView(true);
	}

	public static void openView() {
		showView(VIEW_ID);
	}

	/**
	 * A string, such as a history key from the Back action, is first resolved to its object. Every
	 * contextual action then updates from the result, null included.
	 */
	void notifyListeners(Object o) {
		if(o instanceof String)
			o = SummaryLocations.resolve((String) o);
		for(Iterator itm = listeners.iterator(); itm.hasNext();) {
			ContextualAction cna = (ContextualAction) itm.next();
			cna.update(o);
		}
	}

	@Override
	public void activated(Set items) {
		// Refreshes only when matchesElement finds the displayed element among the changed items.
		if(currentElement!=null &&
				matchesElement(items, currentElement)) {
			showElement(currentElement);
		}
	}

	@Override
	public void inactivated(Set items) {
		if(currentElement!=null &&
				matchesElement(items, currentElement)) {
			showElement(currentElement);
		}
	}

	void addSummaryAction(ContextualAction action, boolean group) {
		listeners.add(action);
		addAction(action, group);
	}
}
