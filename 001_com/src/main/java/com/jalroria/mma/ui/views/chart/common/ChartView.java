package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationListener;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.detail.SelectionViewPart;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This is the view (IViewPart) for charts.
 * 
 */
public class ChartView extends SelectionViewPart implements ActivationListener, ISelectionListener{

	// a type of ChartPanel (bar chart, etc.)
	ChartPanel currentChart = null;
	
	// If this switch is set to true selectionChanged shows the selected element in the current chart.
	boolean linkEnabled= false;
	boolean contextEnabled = false;
	ShowContextAction contextAction;
	LinkToSelectionAction linkAction;
	private RefreshAction refreshAction;

	private static final String HELP_TEXT= "To use this view:\n1) Activate MetaModelAgent for a model.\n" + //$NON-NLS-1$
			"2) Select 'MetaModelAgent->Show in Chart View' from the context menu of the Explorer View or Diagram Editor.";   //$NON-NLS-1$

	public static final String VIEW_ID= "com.jalroria.mma.ui.views.ChartView"; //$NON-NLS-1$

	/** the parent of the chart. This is used for message display. */
	private Composite parent= null;

	public static ChartView INSTANCE = null;
	
	/**
	 * Create an instance of a view part that can host various types of charts.
	 * 
	 *  This view does not actively display anything when it is created.
	 */
	public ChartView(){
		// Every construction overwrites INSTANCE, so it refers to the most recently created view.
		// The activation listener added here is removed by ViewDisposeListener.
		INSTANCE = this; // simulate singleton pattern
		ActivationManager.getDefaultManager().addActivationListener(this);
	}

	@Override
	public void addPropertyListener(IPropertyListener listener){
		super.addPropertyListener(listener);
	}

	public static void activateView()
	{
		DetailRenderer.showView(ChartView.VIEW_ID);
	}
	/**
	 * Creates the toolbar actions of the view. No chart is shown until one is displayed
	 * by displayChart.
	 */
	public void createPartControl(final Composite parent){
		
		/* register for selection events */
		getSite().getPage().addSelectionListener(this);
		// When the parent widget is disposed, this listener unregisters both the selection
		// listener and the activation listener.
		parent.addDisposeListener(new ViewDisposeListener(this));

		// Save component for later use
		this.parent= parent;
	
		// Add toolbar actions
		final IToolBarManager toolBarManager= getViewSite().getActionBars().getToolBarManager();
		linkAction= new LinkToSelectionAction(this);
		toolBarManager.add(linkAction);
		contextAction= new ShowContextAction(this);
		toolBarManager.add(contextAction);
		refreshAction= new RefreshAction(this);
		toolBarManager.add(refreshAction);
		// updateLinkAction dereferences linkAction, so it must run after the action is created.
		// The setToolbarEnabled call below then disables all three actions, including refresh.
		updateLinkAction(false);
		
		// Disable menu actions until a loaded model activation is confirmed
		setToolbarEnabled(false);
		
		/* as stated in the api docs, we have to register selection provider */
		this.getSite().setSelectionProvider(this);
		
		// Force color, font, and size of parent component
		parent.layout();
		parent.redraw();
		parent.update();
		
	}
	
	/** 
	 * Show the help message when an activation is removed whose element is no longer handled.
	 */
	@Override
	public void inactivated(Activation activation) {
		// The help message is shown only when the removed activation has an element and that
		// element has no classifier.
		if( activation.getElement() == null || ModelElementHelper.hasClassifier(activation.getElement()) ) {
			// Do nothing
		}
		else {
			showNoActivationMessage();		
		}
		
	}

	@Override
	public void activated(Activation activation) {
		// Do nothing
	}

	private final void showNoActivationMessage() {

		DetailRenderer.showInfoMessage(this.parent, HELP_TEXT);
		
		// Disable view action until a loaded model activation is confirmed
		updateLinkAction(false);
		setToolbarEnabled(false);
		
	}
	
	public void displayChart(ChartPanel chart, boolean needsReset){
	
		// Link mode is always switched off and unchecked here. needsReset only decides whether the
		// user may switch it on again.
		updateLinkAction(needsReset);
		// Labels are resolved relative to this element, so it is set before the chart builds its
		// controls. A null subject is stored as WrappedElement.EMPTY.
		ChartLabels.setCurrentElement(chart.subject);

		showChart(chart);
		linkAction.setEnabled(needsReset);
	}
	
	/**
	 * Always clears linkEnabled and unchecks the button, so the state and the display agree.
	 */
	private void updateLinkAction(boolean enable) {
		//-- Reset and disable link action
		linkEnabled= false; // Force reset
		linkAction.setChecked(linkEnabled); // Reset display of button to match state
		linkAction.setEnabled(enable);
	}
	
	final void showChart(ChartPanel newChart) {

		// Disable actions, show chart, enable actions
		try{
			// Removes everything in the parent, such as a help message or the previous chart's
			// controls, before the new chart builds into the same parent.
			disposeContent();
		
			if (currentChart!= null){
				currentChart.dispose();
			};
			
			// If anything below throws, the exception message replaces the content and
			// currentChart is not reassigned.
			refreshAction.setEnabled(true);
			newChart.buildControls(this, parent);
			currentChart= newChart;
			boolean linkUsable= linkAction.isEnabled();
			setToolbarEnabled(true);
			linkAction.setEnabled(linkUsable);
	
			// Force color, font, and size of parent component
			parent.layout();
			parent.redraw();
			parent.update();
			
		} catch (Exception e) {
			DetailRenderer.showException(parent, e);
		}
	}

	/**
	 * Only ActionContributionItems are switched. Menu managers and other item types are left as
	 * they are.
	 */
	private void setToolbarEnabled(boolean enable){
		IToolBarManager bar= getViewSite().getActionBars().getToolBarManager();
		IContributionItem[] items= bar.getItems();
		setItemsEnabled(items, enable);
	}

	private void setItemsEnabled(IContributionItem[] items, boolean enable){
		for (IContributionItem item : items){
			if (item instanceof ActionContributionItem){
				((ActionContributionItem)item).getAction().setEnabled(enable);
			}
			else if (item instanceof MenuManager){
				// Menu managers are left unchanged
			}
		}
	}


	/**
	 * Shows the model element given by the parameter "element" in the current chart.
     */
    public void showElement(EModelElement element) {
    	try {
    	
    		ChartLabels.setCurrentElement(element);
	    	// If currentChart is null this throws, and the exception is reported through
	    	// showException like any other.
	    	currentChart.setSubject(element);
	    	
	    	setToolbarEnabled(true);

    	}
    	
		catch (Exception e) {
			DetailRenderer.showException(this.parent, e);
		}
    }

	private void disposeContent(){
		
		// Does nothing once the parent is disposed.
		if (parent.isDisposed()) return;
		
		for (int i= parent.getChildren().length - 1; i >= 0; i--){
			if (!parent.getChildren()[i].isDisposed()){
				parent.getChildren()[i].dispose();
			}
		}
	}
	
	/**
     * Give focus to the parent and show the help message if no chart is shown.
     */
    public void setFocus() {
    	parent.setFocus();
    	// Until a chart has been shown, focusing the view shows the help text and disables the
    	// toolbar.
    	if( currentChart == null ) {
    		showNoActivationMessage();
    	}
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {

    	// Selections are followed only in link mode. Events from this view, which is also a
    	// selection provider, are ignored.
    	if (linkEnabled && part!= this){
    		List selectedElements = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);

    		//-- only a single selected item is shown
    		if (selectedElements.size() == 1)
    		{
    			EModelElement selectedElement = (EModelElement)selectedElements.iterator().next();
    			if( ModelElementHelper.hasClassifier(selectedElement) ) {
    				showElement(selectedElement);
    			} else {
    				ItemKind selectedKind = ModelElementAccess.kindOf(selectedElement);
    				// UNHANDLED_ITEM gets a generic message without a kind label.
    				if( ItemKind.UNHANDLED_ITEM.equals(selectedKind) ) {
	    	    		DetailRenderer.showInfoMessage(this.parent, "The selected item is not within an activation.");
    				}
    				else {
	    	    		DetailRenderer.showInfoMessage(this.parent, "The selected " + selectedKind.getLabel() + " is not within an activation.");
    				}
    			}
    		}
    	}
	
    }
    
    /**
     * This view is added as a selection listener.
     * This view must be removed when it is disposed.
     */
	@Override
	public void dispose(){
		super.dispose();
		// The activation listener is not removed here; ViewDisposeListener removes it.
		getSite().getPage().removeSelectionListener(this);
	}
}
