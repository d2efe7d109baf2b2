/*
 * Shows an HTML summary in an embedded browser for the model element selected in the workbench, or
 * a notice when the selection is unsupported. Selections arrive through selectionChanged, which
 * asks SummaryPageBuilder for the page and passes the element to each toolbar ContextAction.
 * LocationTracker and BackAction share the history stack and navigating flag with this view.
 * Following links pushes ids, Back pops them, and every structured workbench selection clears the
 * history. createPartControl must run first, since it creates the browser, page builder and
 * actions the other methods use.
 */
package com.jalroria.mma.ui.views.summary;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.browser.BrowserListener;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.ContextAction;
import com.jalroria.mma.ui.views.context.ItemPanels;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Provides summaries of model elements selected in model exploration views. 
 */
public class SummaryView extends ViewPart implements ISelectionListener {
	
   /**
    * Ids of previously shown summary pages, pushed by LocationTracker and popped by BackAction.
    */
   final Stack history = new Stack();
	
   /**
    * Receives and processes events from the web view supporting 
    * navigation in the summaries, and introspection of 
    * metamodel definitions.
    */
   private final BrowserListener webListener= new LocationTracker(this);
   
	private Action backAction;
	
   /**
    * Set by enableBack and cleared by disableBack. BackAction does nothing while it is false.
    */
   boolean navigating;
   
	private BrowserView webView;
	
	SummaryPageBuilder summaryProvider;
   
   /**
	 * ContextAction objects to update their state when the 
    * view selection changes.
	 */
	private final Set toolActions
		= new HashSet();
	
	/**
	 * Unique identifier for this view.
	 */
	public final static String VIEW_ID 
		= "com.jalroria.mma.ui.views.SummaryView"; //$NON-NLS-1$
   
	/**
	 * Implementation of ISelectionListener.  
	 * The panel listens for selections of metamodel 
	 * elements, and displays information on the element.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Example: a single item that the adapter maps to an element without a metaclass gets
		// elementPage, and one with a metaclass gets summaryFor. Two or more items, before or
		// after mapping, get the multi-selection notice and clear the actions.
		if (selection instanceof IStructuredSelection) {
			final IStructuredSelection structured = (IStructuredSelection)selection;
			if (!structured.isEmpty()){
				if ( structured.size() > 1 ) {
					setSummaryText(summaryProvider.unsupportedPage(true));
					notifyListeners(null);
				}
				else {
					List items = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
					if (items.isEmpty()) {
						setSummaryText(summaryProvider.unsupportedPage(false));
						notifyListeners(null);
					}
					else if (items.size() > 1)  {
						setSummaryText(summaryProvider.unsupportedPage(true));
						notifyListeners(null);
					}
					else {
						EModelElement modelElem = (EModelElement)items.iterator().next();
						Object explorerElem = ModelHelper.findElement(modelElem);
						if (explorerElem==null) {
							setSummaryText(summaryProvider.elementPage(modelElem));
							notifyListeners(modelElem);
						}
						else {
							setSummaryText(summaryProvider.summaryFor(modelElem));
							notifyListeners(modelElem);
						}
					}
				}
			}
         // Any structured selection, even an empty one, ends link navigation.
         history.clear();
         disableBack();
		}
	}
   
   
   /**
    * Returns the item as a ModelNode only when it is a Metaclass; anything else gives null.
    */
   public ModelNode asRecord(final Object item) {
      return (ModelNode)((item instanceof Metaclass) ? item : null);
   }
	
	/**
	 * The back button stays enabled throughout. Only its icon and the navigating flag show whether
	 * going back is possible.
	 */
	void enableBack() {
		backAction.setImageDescriptor(Icons.BACK.getImageDescriptor());
		navigating = true;
	}
   
   final void disableBack() {
      navigating = false;
      backAction.setImageDescriptor(Icons.BACK_DISABLED.getImageDescriptor());
   }
   
	/**
	 * The browser is created before the page builder and actions, and disableBack needs
	 * backAction, so these steps keep their order. The last call summarises the existing selection
	 * at once.
	 */
	public void createPartControl(Composite parent) {
		final BrowserListener listener = this.webListener;
		
		this.webView = createWebView(parent, SWT.NONE, null, listener);
		listener.setView(this.webView);
      this.summaryProvider = new SummaryPageBuilder();
		
		final IToolBarManager manager = getViewSite().getActionBars().getToolBarManager();
		this.toolActions.add(new ExplorerNavigationAction(manager));
		
		this.toolActions.add(new PropertyViewAction(manager));
		
		backAction = new BackAction(this);
		backAction.setToolTipText("Back");
		backAction.setEnabled(true);
		
      disableBack();
      
		getViewSite().getActionBars().getToolBarManager().add(backAction);
		
		final GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 0;
		
		getSite().getPage().addSelectionListener(this);
		// The element already selected is summarised at once, as the property view shows it.
		selectionChanged(null, new StructuredSelection(CommonUi.getSelectedItems()));
	}
	
	/**
	 * Returns null for a missing or disposed parent. If creating the browser throws an SWTError, a
	 * fixed UnavailableWebView is returned instead.
	 */
	private static BrowserView createWebView(Composite parent, int style, Object layoutData, BrowserListener listener) {
		if ((parent == null) || parent.isDisposed()){
         return null;
      }
		try {
			final SummaryBrowserView view = new SummaryBrowserView(parent, style, layoutData, listener);
			listener.setView(view);
			return view;
		}
      catch (SWTError e) {
			return new UnavailableWebView(parent, style, layoutData);
		}
	}
   
	/**
	 * Ignored while the browser is missing or disposed.
	 */
	final void setSummaryText(String html) {
		if ((this.webView == null) || this.webView.isDisposed())
			return;
		this.webView.setText(html);
	}
	
	public void setFocus() {
		if ((this.webView == null) || this.webView.isDisposed())
			return;
		this.webView.setFocus();
	}
	
	/**
	 * The <code>ViewPart</code> implementation of this 
	 * <code>IWorkbenchPart</code> method unregisters this 
	 * objects as a selection listner.
	 */
	@Override
	public void dispose() {
		super.dispose();
		this.webView.dispose();
		getSite().getPage().removeSelectionListener(this);
	}
	
	/**
	 * Obtains the SummaryView instance from the platform.
	 * @return The SummaryView instance from the platform, or null if there is none.
	 */
	public static SummaryView getInstance() {
		// Returns null when the view is not part of the active page; getView(true) restores it if
		// needed.
		final IWorkbenchWindow window 
			= PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		final IWorkbenchPage page = window.getActivePage();
		final IViewReference viewRef = page.findViewReference(VIEW_ID);
		if (viewRef == null) {
			return null;
      }
		return (SummaryView)viewRef.getView(true);
	}
	
	public static void openView() {
		ItemPanels.openView(VIEW_ID);		
   }
   
	/**
	 * A String argument is taken as a summary id and resolved with
	 * SummaryLabelProvider.objectForId. Other objects, including null, go to every context action
	 * unchanged.
	 */
	void notifyListeners(Object object) {
		final Object modelElem = (object instanceof String) 
			? SummaryLabelProvider.objectForId((String)object) 
			: object;
		Iterator iter = this.toolActions.iterator();
		while (iter.hasNext()) {
			ContextAction action = (ContextAction)iter.next();
			action.update(modelElem);
		}
	}
   
   
}
