/*
 * Workbench view that shows the trace tree of a model element and hosts its toolbar. showTrace
 * builds a ModelTraceTree for incoming or an OutgoingTrace otherwise, resets the toolbar toggles
 * and passes the trace to showTraceContent, which replaces the content with a new TraceTreePanel.
 * The toolbar actions work on traceContent, incoming, linkEnabled and the static
 * groupRelationships. While linking is on, selections in other parts go through refreshTrace,
 * which keeps the current direction. Until a trace is shown, the toolbar stays disabled, and
 * setFocus or a relevant deactivation shows the usage help.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.ui.views.context.ModelSelectionView;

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
 * View showing the trace tree of a model element selected in another view.
 *
 */
public class TraceTreeView extends ModelSelectionView implements ActivationListener, ISelectionListener {



    /**
     * Direction of the current trace: true means ModelTraceTree, false OutgoingTrace.
     * SwitchDirectionAction flips it and showTrace overwrites it from its argument.
     */
    boolean incoming = true;
    /**
     * Static, so the grouping choice is shared by all instances and survives reopening the view;
     * every new panel receives it.
     */
    static boolean groupRelationships = true;
    private static final String HELP_TEXT = 
    	  "To use this view:\n"
        + "1) Activate MetaModelAgent for a model.\n"
        + "2) Select 'MetaModelAgent->'Show in Trace Tree View' from the context menu in the Explorer View or Diagram Editor.\n";


    /**
     * Panel showing the current trace; it stays null until the first showTraceContent, and
     * refreshTrace and selectionChanged read it without a null check.
     */
    TraceTreePanel traceContent = null;
    /**
     * Only while true does selectionChanged follow other parts' selections; resetActions turns it
     * off whenever a new trace is shown.
     */
    boolean linkEnabled = false;
    LinkToSelectionAction linkAction;
    private RefreshTraceAction refreshAction;
    private SwitchDirectionAction switchAction;
    private GroupRelationshipsAction groupAction;
    private Traversal modelAccessor;
    private EModelElement rootElement = null;

    private static final String VIEW_ID = "com.jalroria.mma.ui.views.TraceTreeView";
	private Composite contentComposite = null;
    /**
     * Always the most recently constructed view.
     */
    public static TraceTreeView instance = null;

	/**
     * Create this view and register it as an ActivationListener with the ActivationManager
     */
    public TraceTreeView() {
        instance = this;
        // This registration is undone by TraceViewDisposeListener when the content composite is
        // disposed.
        ActivationManager.getInstance().addActivationListener(this);
    }

    @Override
    public void addPropertyListener(IPropertyListener listener) {
    	super.addPropertyListener(listener);
    }

    public static void clearMessage() {
        ItemPanels.openView(VIEW_ID);
    }
    
    /**
     * Create the Layout and the toolbar actions for this view.
     *
     * @param contentComposite1
     */
     public void createPartControl(Composite contentComposite1) {
        // Removed again both by TraceViewDisposeListener and by dispose.
        getSite().getPage().addSelectionListener(this);
        contentComposite1.addDisposeListener(new TraceViewDisposeListener(this));
        contentComposite = contentComposite1;
        IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();

        switchAction = new SwitchDirectionAction(this);
        toolbar.add(switchAction);

        groupAction = new GroupRelationshipsAction(this);
        // The check state comes from the static flag, so it reflects a choice made in an earlier
        // instance.
        groupAction.setChecked(groupRelationships);
        toolbar.add(groupAction);


        toolbar.add(new ExpandAllViewAction(this));
        toolbar.add(new CollapseAllViewAction(this));


        linkAction = new LinkToSelectionAction(this);
        toolbar.add(linkAction);

        refreshAction = new RefreshTraceAction(this);
        toolbar.add(refreshAction);


        // resetActions needs all three toggle actions created above; it enables them, and the next
        // call disables every toolbar action until a trace is shown.
        resetActions();
        setActionsEnabled(false);
        getSite().setSelectionProvider(this);
        contentComposite1.layout();
        contentComposite1.redraw();
        contentComposite1.update();
    }
  

    @Override
    public void inactivated(ActivationTracker source) {
		// Help appears only for a tracked element that is no longer in a model; a null element
		// leaves the view unchanged.
		if (source.getElement()!=null && !ModelHelper.isInModel(source.getElement())) {
	        showHelp();
		}
    }

    @Override
    public void activated(ActivationTracker tracker) {
	}

    /**
     * Replaces the content with the usage text and returns the toolbar to its disabled starting
     * state.
     */
    private final void showHelp() {
        ItemPanels.showMessage(contentComposite, HELP_TEXT);
        resetActions();
        setActionsEnabled(false);
	}

	/**
	 * Stores the accessor and root for panels built later. showTraceFor passes null as kind.
	 */
	public void showTrace(Traversal modelAccessor, EModelElement element, Metaclass kind, EModelElement root, boolean incoming) {
        this.modelAccessor = modelAccessor;
        this.rootElement = root;
        TraceTree trace;
        // resetActions unchecks switchAction, so the direction check state must be set after this
        // call.
        resetActions();
        if (incoming) {
            trace = new ModelTraceTree(modelAccessor, element, kind);
        } else {
            trace = new OutgoingTrace(modelAccessor, element, kind);
        }
        // Checked means outgoing, matching SwitchDirectionAction.
        switchAction.setChecked(!incoming);
        this.incoming = incoming;

        showTraceContent(element, trace);
    }

    public void showTraceFor(Traversal modelAccessor, EModelElement element, EModelElement root, boolean incoming) {
        showTrace(modelAccessor, element, null, root, incoming);
    }

    /**
     * Restores the toggles for a fresh trace: link off and unchecked, direction unchecked, and
     * grouping from the static flag. All three are enabled.
     */
    private void resetActions() {
        linkEnabled = false;
        linkAction.setChecked(false);
        linkAction.setEnabled(true);

        switchAction.setChecked(false);
        switchAction.setEnabled(true);

        groupAction.setChecked(groupRelationships);
        groupAction.setEnabled(true);
    }


    /**
     * Clears the composite's children, disposes the previous panel and builds a new one from the
     * trace, the stored accessor and root, and the grouping flag. An exception is shown inside the
     * composite instead of propagating, and the toolbar is then not re-enabled.
     */
    void showTraceContent(EModelElement element, TraceTree trace) {
        try {
            disposeContent();
            if (traceContent != null) {
                traceContent.dispose();
            }
            traceContent = new TraceTreePanel(this, contentComposite, trace, modelAccessor, trace.getKind(),groupRelationships, rootElement);
            refreshAction.setEnabled(true);
            setActionsEnabled(true);

        } catch (Exception e) {
            ItemPanels.showException(contentComposite, e);
        }
    }

    /**
     * Acts only on actions placed directly on this view's toolbar.
     */
    private void setActionsEnabled(boolean enabled) {
        IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();
        IContributionItem items[] = toolbar.getItems();
        setItemsEnabled(items, enabled);
    }

    private void setItemsEnabled(IContributionItem[] items, boolean enabled) {
		for (IContributionItem item : items) {
            // Only ActionContributionItems are toggled; separators, menu managers and other items
            // are left as they are.
            if (item instanceof ActionContributionItem) {
                ((ActionContributionItem) item).getAction().setEnabled(enabled);
            } else if (item instanceof MenuManager) {
                // menu managers are left unchanged
            }
        }
	}

	/**
     * Show the trace of the passed element, keeping the direction of the current trace.
     *
     * @param activeItem
     * @param kind
     */
    public void refreshTrace(EModelElement activeItem, Metaclass kind) {

        try {
            TraceTree trace;
            // Keeps the direction by rebuilding the same trace type for activeItem. Any other
            // input type, such as a filtered path tree, is reused unchanged, and then activeItem
            // and kind have no effect. A trace must already be shown, because traceContent is read
            // first.
            if (traceContent.getInput() instanceof ModelTraceTree) {
                trace = new ModelTraceTree(modelAccessor, activeItem, kind);
            } else if (traceContent.getInput() instanceof OutgoingTrace) {
                trace = new OutgoingTrace(modelAccessor, activeItem, kind);
            } else {
                trace = traceContent.getInput();
            }
            // A panel whose widgets were disposed is recreated in the cleared composite; otherwise
            // the existing panel just takes the new input.
            if (traceContent.isDisposed()) {
                disposeContent();
                traceContent = new TraceTreePanel(this, contentComposite, trace, modelAccessor, trace.getKind(), groupRelationships, rootElement);
            } else {
                traceContent.setInput(trace);
            }
            setActionsEnabled(true);
        } catch (Exception e) {
            ItemPanels.showException(contentComposite, e);
        }
    }

    private void disposeContent() {
        if (!contentComposite.isDisposed()) {
            // Counts down and re-reads getChildren on each access, because SWT returns a fresh
            // array and each disposal shrinks it; going from the end keeps every remaining index
            // valid.
            for (int n = contentComposite.getChildren().length - 1; n >= 0; n--) {
                if (!contentComposite.getChildren()[n].isDisposed()) {
                    contentComposite.getChildren()[n].dispose();
                }
            }
        }
    }




    public void setFocus() {
        contentComposite.setFocus();
        // Before any trace has been shown, focusing the view displays the usage help.
        if (traceContent==null) {
            showHelp();
        }
    }

    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // Ignores selections made in this view itself and every selection while linking is off.
        if (linkEnabled && part!=this) {
            List selectedItems = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
            // Only a single selected item triggers a retrace; zero or several items leave the view
            // as it is.
            if (selectedItems.size()==1 ) {
                EModelElement candidate = (EModelElement) selectedItems.iterator().next();
            	// An element inside an activated model is retraced with the current kind filter.
            	// Otherwise a message appears, naming the item kind's label when the kind is
            	// known.
            	if (ModelHelper.isInModel(candidate)) {
                    refreshTrace(candidate, traceContent.getInput().getKind());
                } else {
                    ItemKind itemKind = ModelElementAccess.getItemKind(candidate);
                    if(ItemKind.UNHANDLED_ITEM.equals(itemKind)) {
            			ItemPanels.showMessage(contentComposite, "The selected item is not within an activation.");
            		} else {
                        String message = "The selected "+itemKind.getLabel() +" is not within an activation.";
                        ItemPanels.showMessage(contentComposite, message);
            		}

            	}
            }
        }
    }

	@Override
	public void dispose() {
		super.dispose();
        // Removal also happens in TraceViewDisposeListener, so the listener is taken off by
        // whichever runs.
        getSite().getPage().removeSelectionListener(this);
	}

}
