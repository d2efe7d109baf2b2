/*
 * An Eclipse view that shows HTML guidance in an embedded browser for the current workbench
 * selection, mark focus in the property views, problems and activation changes. Each handler
 * builds a page with GuidanceHtmlBuilder and passes the shown object to notifyListeners.
 * notifyListeners resolves that object to a ModelNode and updates the context actions. Link
 * navigation uses the history stack and the navigated flag, which are shared with BackAction and
 * BrowserLocationTracker. createPartControl creates the builder, the browser and backAction, so
 * the other handlers depend on it having run.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.problems.ExclusiveOrConflict;
import com.jalroria.mma.business.problems.InvalidMark;
import com.jalroria.mma.business.problems.InvisibleItem;
import com.jalroria.mma.business.problems.MarkProblem;
import com.jalroria.mma.business.problems.MetamodelProblem;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.HasHandle;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.RelationEnd;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.tooladapters.TabbedPropertyViewSection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.actions2.ModelAction;
import com.jalroria.mma.ui.browser.AbstractLinkListener;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.ModelListener;
import com.jalroria.mma.ui.views.context.ContextAction;
import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.ui.views.property.PropertyView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

@SuppressWarnings("restriction")
public class GuidanceView extends ViewPart implements ActivationListener, ModelListener, ISelectionListener {

	private BrowserView browser;

	/**
	 * Created in createPartControl; the handlers that build pages use it without a null check.
	 */
	GuidanceHtmlBuilder textBuilder;

	private final AbstractLinkListener browserListener = new BrowserLocationTracker(this);
	/**
	 * Holds locations left by intercepted links, most recent on top; BackAction pops them as link
	 * keys.
	 */
	final Stack history = new Stack();
	boolean navigated; // indicates if back is enabled or disabled

	private Action backAction;

	/**
	 * Context actions refreshed by notifyListeners, filled in createPartControl with the explorer,
	 * property-table and trace-matrix actions.
	 */
	private Set listeners = new HashSet();

	public final static String VIEW_ID = "com.jalroria.mma.ui.views.guidance.GuidanceView";

	public void selectionChanged(IWorkbenchPart part, final ISelection selection) {
		// Clears the context actions first, so branches that report nothing, such as property
		// definitions, leave them cleared.
		notifyListeners(null);
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection strongSelection = (IStructuredSelection) selection;
			if (!strongSelection.isEmpty()) {
				// Several objects get the unsupported-selection page with true; an empty selection
				// keeps the current text.
				if (strongSelection.size() > 1) {
					setGuidanceText(textBuilder.unsupportedSelectionPage(true));
				} else {
					Object firstElement = strongSelection.getFirstElement();
					if (firstElement instanceof Problem) {
						setGuidanceText(textBuilder.rulePage((Problem) firstElement));
						notifyListeners(firstElement);
					} else if (firstElement instanceof ModelAction) {
						setGuidanceText(textBuilder.suggestionPage((ModelAction) firstElement));
						notifyListeners(firstElement);
					} else if (firstElement instanceof Metaclass) {
						setGuidanceText(textBuilder.metaClassPage((Metaclass) firstElement));
						notifyListeners(firstElement);
					} else if (firstElement instanceof ActivationTracker) {
						// A tracker shows the metaclass of its element's active kind.
						ActivationTracker pair = (ActivationTracker) firstElement;
						final Metaclass metaClass = ActivationManager.getInstance().getKind(pair.getElement());
						setGuidanceText(textBuilder.metaClassPage(metaClass));
						notifyListeners(metaClass);
					} else if (firstElement instanceof PropertyDefinition) {
						PropertyDefinition propType = (PropertyDefinition) firstElement;
						setGuidanceText(textBuilder.propertyPageWithValues(propType, Collections.EMPTY_SET));
					} else {
						// Other objects are mapped to model elements by the tool adapter, and only
						// a single result is shown.
						final List selectedItems = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
						if (selectedItems.isEmpty()) {
							setGuidanceText(textBuilder.unsupportedSelectionPage(false));
							notifyListeners(null);
						} else if (selectedItems.size() > 1) {
							setGuidanceText(textBuilder.unsupportedSelectionPage(true));
							notifyListeners(null);
						} else {
							final EModelElement element = (EModelElement) selectedItems.iterator().next();
							Metaclass item = ModelHelper.findElement(element);
							// Elements without a matching metaclass get a plain element page.
							if (item == null) {
								setGuidanceText(textBuilder.elementPage(element));
								notifyListeners(null);
							} else {
								setGuidanceText(textBuilder.metaClassPage(item));
								notifyListeners(item);
							}
						}
					}
				}
			}
			// Any structured selection, even an empty one, starts a fresh history and disables
			// Back.
			history.clear();
			disableBackState();
		}
	}

	void notifyListeners(Object element) {
		// Strings are link keys from the back history and resolve through the formatter's map; an
		// unknown key becomes null.
		if (element instanceof String) {
			element = GuidanceHtmlFormatter.lookupObject((String) element);
		}
		ModelNode item = resolveRecord(element);
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			ContextAction listener = (ContextAction) iter.next();
			listener.update(item);
		}
	}

	/**
	 * Reduces problems to the model node they concern; a MarkProblem counts only when its property
	 * is a RelationEnd. Any other object, including null, yields null.
	 */
	public ModelNode resolveRecord(Object element) {
		ModelNode item = null;
		if (element instanceof ModelNode) {
			item = (ModelNode) element;
		} else if (element instanceof MarkProblem) {
			HasHandle property = ((MarkProblem) element).getProperty();
			if (property instanceof RelationEnd) {
				item = ((RelationEnd) property);
			}
		} else if (element instanceof InvisibleItem) {
			item = ((InvisibleItem) element).getUmlElement();
		} else if (element instanceof ExclusiveOrConflict) {
			item = ((ExclusiveOrConflict) element).getUmlElement();
		} else if (element instanceof InvalidMark) {
			item = ((InvalidMark) element).getUmlElement();
		} else if (element instanceof MetamodelProblem) {
			item = ((MetamodelProblem) element).getUmlElement();
		}
		return item;
	}

	final void enableBackState() {
		// Back availability is shown only through the icon; the action itself stays enabled, and
		// its run method checks navigated.
		backAction.setImageDescriptor(Icons.BACK_ENABLED.getImageDescriptor());
		navigated = true;
	}

	final void disableBackState() {
		navigated = false;
		backAction.setImageDescriptor(Icons.BACK_DISABLED.getImageDescriptor());
	}

	public void createPartControl(Composite parent) {
		browser = BrowserViewFactory.createView(parent, SWT.NONE, null, browserListener, new HelpLinkListener(parent));

		textBuilder = new GuidanceHtmlBuilder();

		listeners.add(new ExplorerNavigationAction(this, getViewSite().getActionBars().getToolBarManager()));

		final Action action = new HomeAction(this);
		action.setImageDescriptor(Icons.HOME.getImageDescriptor());
		action.setToolTipText("Home");
		getViewSite().getActionBars().getToolBarManager().add(action);

		backAction = new BackAction(this);
		backAction.setToolTipText("Back");
		backAction.setEnabled(true);

		// Back starts disabled because the history is empty.
		disableBackState();

		getViewSite().getActionBars().getToolBarManager().add(backAction);
		final GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.verticalSpacing = 0;

		IMenuManager menuManager = getViewSite().getActionBars().getMenuManager();
		listeners.add(new PropertyTableAction(this, menuManager));
		listeners.add(new TraceMatrixAction(this, menuManager));

		// Shows an initial page from the explorer's current selection, as after a deactivation.
		inactivated(null);

		// These registrations are undone in dispose.
		getSite().getPage().addSelectionListener(this);
		PropertyView.addMarkFocusListener(this);
		TabbedPropertyViewSection.addMarkFocusListener(this);
		ActivationManager.getInstance().addActivationListener(this);
	}

	final void setGuidanceText(final String text) {
		// Ignores text before the browser exists or after it is disposed.
		if (browser != null && !browser.isDisposed()) {
			browser.setText(text);
		}
	}

	public void setFocus() {
		if (browser != null && !browser.isDisposed()) {
			browser.setFocus();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		browser.dispose();
		getSite().getPage().removeSelectionListener(this);
		PropertyView.removeMarkFocusListener(this);
		TabbedPropertyViewSection.removeMarkFocusListener(this);
		ActivationManager.getInstance().removeActivationListener(this);
	}

	@Override
	public void updateSelection(PropertyDefinition markType, Set markValues) {
		if (!browser.isDisposed()) {
			setGuidanceText(textBuilder.propertyPageWithValues(markType, markValues));
			notifyListeners(markType);
		}
	}

	@Override
	public void refresh(Metaclass metaclass) {
		setGuidanceText(textBuilder.metaClassPage(metaclass));
		notifyListeners(metaclass);
	}

	public void showObjectKey(String key) {
		// Packages and models get a container page; unknown keys and other kinds leave the page
		// unchanged.
		Object object = GuidanceHtmlFormatter.lookupObject(key);
		if (object instanceof Metaclass) {
			Metaclass metaclass = (Metaclass) object;
			setGuidanceText(textBuilder.metaClassPage(metaclass));
			notifyListeners(metaclass);
		} else if (object instanceof MetaPackage) {
			MetaPackage metaPackage = (MetaPackage) object;
			notifyListeners(metaPackage);
			setGuidanceText(textBuilder.containerPage(metaPackage));
		} else if (object instanceof MetaModel) {
			MetaModel ditaModel = (MetaModel) object;
			notifyListeners(ditaModel);
			setGuidanceText(textBuilder.containerPage(ditaModel));
		}
	}

	@Override
	public void onItemSelected(Problem issue) {
		setGuidanceText(textBuilder.rulePage(issue));
		// Listeners get the problem's model element, not the problem itself.
		notifyListeners(issue.getModelElement());
	}

	@Override
	public void notifyChange(ModelAccessException exception) {
		setGuidanceText(textBuilder.exceptionPage(exception));
		notifyListeners(null);
	}

	@Override
	public void removeElement(PropertyDefinition markType) {
	}

	public void onItemReselected(Metaclass metaclass) {
	}

	@Override
	public void activated(ActivationTracker pair) {
		// Activation replaces the page but leaves the context actions as they were.
		setGuidanceText(textBuilder.activatedPage(pair.getDataModel(), pair.getElement()));
	}

	@Override
	public void inactivated(ActivationTracker pair) {
		final List selectedObjects = ToolAccessRegistry.getUIAccess().getSelectedExplorerObjects();
		// No selection information, several objects or a non-model object all fall back to the
		// welcome page.
		if (selectedObjects == null) {
			setGuidanceText(textBuilder.welcomePage());
		} else if (selectedObjects.size() != 1 || !(selectedObjects.get(0) instanceof EModelElement)) {
			setGuidanceText(textBuilder.welcomePage());
		} else {
			final Metaclass metaClass = ModelHelper.findElement((EModelElement) selectedObjects.get(0));
			if (metaClass != null) {
				setGuidanceText(textBuilder.metaClassPage(metaClass));
				notifyListeners(metaClass);
			} else {
				setGuidanceText(textBuilder.welcomePage());
			}
		}
	}

	public static GuidanceView findView() {
		// Looks only in the active page of the active window; it returns null when the view is not
		// open there.
		final IViewReference view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference(GuidanceView.VIEW_ID);
		if (view == null) {
			return null;
		}
		return (GuidanceView) view.getView(true);
	}

	public static void openView() {
		ItemPanels.openView(VIEW_ID);
	}
}
