/*
 * Workbench view that shows a trace tree for one model element and keeps it in step with the
 * workbench selection. showTraceTree builds either a forward, relation-based model or a reverse,
 * model-based one and installs a fresh presenter in the parent composite. While traceActive is
 * true, selectionChanged sends each single classified selection through updateTree to rebuild the
 * model. The toolbar actions are created in createPartControl, and resetToolbar and the enabling
 * code dereference them directly, so that method must run first.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationListener;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.navigation.ConnectorFinder;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * View showing the trace tree of a model element.
 * 
 */
public class TraceTreeView extends SelectionViewPart implements ActivationListener, ISelectionListener {

    /**
     * Static, so it is shared by all instances and kept across rebuilds. It seeds the group
     * toggle's checked state and is passed to each new presenter.
     */
    static boolean showAllRelations = true;

    private static final String USAGE_HINT =
        "To use this view:\n" +
        "1) Activate MetaModelAgent for a model.\n" +
        "2) Select 'MetaModelAgent->'Show in Trace Tree View' from the context menu in the Explorer View or Diagram Editor.\n";

    private Composite parent = null;
    boolean traceForward = true;

    /**
     * Null until the first trace is shown, and setFocus uses this to decide whether to show the
     * usage hint.
     */
    TraceTreePresenter traceTree = null;

    private ConnectorFinder modelAccess;

    private EModelElement contextElement = null;
    /**
     * Gate for selection tracking: while it is false, selectionChanged ignores every selection,
     * and resetToolbar sets it back to false.
     */
    boolean traceActive = false;

    private SwitchDirectionAction reverseAction;
    LinkAction2 toggleAction;
    private GroupAction showAllAction;
    private RefreshAction refreshAction;

    /**
     * ID of this view.
     */
    public static final String VIEW_ID = "com.jalroria.mma.ui.views.TraceTreeView";
    /**
     * Set by the constructor, so it refers to the most recently created view.
     */
    public static TraceTreeView instance = null;

    public TraceTreeView() {
        instance = this;
        ActivationManager.getDefaultManager().addActivationListener(this);
    }

    public void addPropertyListener(IPropertyListener listener) {
        super.addPropertyListener(listener);
    }

    public static void showView() {
        DetailRenderer.showView(TraceTreeView.VIEW_ID);
    }

    public void createPartControl(Composite parent)
    {
        // Selection listening starts here and is removed again in dispose.
        getSite().getPage().addSelectionListener(this);
        parent.addDisposeListener(new TraceTreeDisposeListener(this));
        this.parent = parent;

        IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();

        // These actions must exist before resetToolbar below, which dereferences the reverse, link
        // and group actions.
        reverseAction = new SwitchDirectionAction(this);
        toolBarManager.add(reverseAction);

        showAllAction = new GroupAction(this);
        showAllAction.setChecked(showAllRelations);
        toolBarManager.add(showAllAction);
        toolBarManager.add(new ExpandAllAction2(this));
        toolBarManager.add(new CollapseAllAction(this));
        toggleAction = new LinkAction2(this);
        toolBarManager.add(toggleAction);
      
        refreshAction = new RefreshAction(this);
        toolBarManager.add(refreshAction);

        resetToolbar();
        setToolbarEnabled(false);
        // The view is its own selection provider. selectionChanged ignores events from this part,
        // so the view's own selections never trigger an update.
        getSite().setSelectionProvider(this);

        parent.layout();
        parent.redraw();
        parent.update();

    }

    // ActivationListener
    public void activated(Activation activation) {
    }

    public void inactivated(Activation activation) {
        // Only an inactivation whose element no longer has a classifier shows the hint, and null
        // elements are ignored.
        if (activation.getElement()!=null && !ModelElementHelper.hasClassifier(activation.getElement())) {
            showUsageHint();
        }
    }
 
    private final void showUsageHint() {
        DetailRenderer.showInfoMessage(parent, USAGE_HINT);
        resetToolbar();
        setToolbarEnabled(false);
    }

    /**
     * Keeps the finder and context element for later updateTree calls, then builds the model for
     * the chosen direction: RelationTraceTree when tracing forward, ModelTraceTree when tracing
     * backward. itemsType may be null, as the four-argument overload passes it.
     */
    public void showTraceTree(final ConnectorFinder modelAccess,
                              final EModelElement item,
                              final MetaClass itemsType,
                              final EModelElement contextElement,
                              final boolean traceForward) {
        this.modelAccess = modelAccess;
        this.contextElement = contextElement;
        resetToolbar();
        TraceTreeModel model;
        if (traceForward) {
            model = new RelationTraceTree(modelAccess, item, itemsType);
        } else {
            model = new ModelTraceTree(modelAccess, item, itemsType);
        }
        // Runs after resetToolbar has cleared the reverse toggle, so the toggle ends up checked
        // exactly when tracing backward.
        reverseAction.setChecked(!traceForward);
        this.traceForward = traceForward;
        showTrace(item, model);
    }

    public void showTraceTree(final ConnectorFinder modelAccess,
                              final EModelElement item,
                              final EModelElement contextElement,
                              final boolean traceForward) {
        showTraceTree(modelAccess, item, null, contextElement, traceForward);
    }

    /**
     * Clears traceActive and the link and reverse toggles, re-enables the three stateful actions,
     * and restores the group toggle from showAllRelations.
     */
    private void resetToolbar() {
        traceActive = false;
        toggleAction.setChecked(false);
        toggleAction.setEnabled(true);
        reverseAction.setChecked(false);
        reverseAction.setEnabled(true);
        showAllAction.setChecked(showAllRelations);
        showAllAction.setEnabled(true);
    }


    private void showTrace(final EModelElement selectItem,
                           final TraceTreeModel model) {
        try {
            // Old child controls are disposed, then the old presenter, and only then is the new
            // presenter built in the same parent, so the composite holds only the new tree.
            disposeContent();
            if (traceTree != null) {
                traceTree.dispose();
            }
            traceTree = new TraceTreePresenter(this, parent, model, modelAccess, model.getRootRelation(),
                                               showAllRelations, contextElement);
            refreshAction.setEnabled(true);
            setToolbarEnabled(true);
        } catch (Exception ex) {
            DetailRenderer.showException(parent, ex);
        }
    }

    private void setToolbarEnabled(final boolean enable) {
        IContributionItem[] items = getViewSite().getActionBars().getToolBarManager().getItems();
        setItemsEnabled(items, enable);
    }

    /**
     * Only action-backed toolbar items are toggled, and menu managers and other contribution items
     * are left as they are.
     */
    private void setItemsEnabled(final IContributionItem[] items, final boolean enable) {
        for (IContributionItem item : items) {
            if (item instanceof ActionContributionItem) {
                ((ActionContributionItem) item).getAction().setEnabled(enable);
            } else if (item instanceof MenuManager) {

            }
        }
    }

    /**
     * Builds a model of the same kind as the current one for the new element, or keeps the current
     * model if it is of neither kind. If the presenter reports itself disposed, a new presenter is
     * built in the cleared parent; otherwise the model is swapped in place. traceTree is
     * dereferenced at once, so a trace must have been shown before.
     */
    public void updateTree(final EModelElement selectItem,
                           final MetaClass itemsType) {
        try {
            TraceTreeModel model;
            if (traceTree.getModel() instanceof RelationTraceTree) {
                model = new RelationTraceTree(modelAccess, selectItem, itemsType);
            } else if (traceTree.getModel() instanceof ModelTraceTree) {
                model = new ModelTraceTree(modelAccess, selectItem, itemsType);
            } else {
                model = traceTree.getModel();
            }
            if (traceTree.isDisposed()) {
                disposeContent();
                traceTree = new TraceTreePresenter(this, parent, model, modelAccess, model.getRootRelation(), showAllRelations,
                                                   contextElement);
            } else {
                traceTree.setModel(model);
            }
            setToolbarEnabled(true);
        } catch (Exception ex) {
            DetailRenderer.showException(parent,ex);
        }
    }

    private void disposeContent() {
        // Once the parent itself is disposed there are no children left to clear.
        if (parent.isDisposed()) {
            return;
        }
        final Control[] children = parent.getChildren();
        for (int n = 0; n < children.length; n++) {
            if (!children[n].isDisposed()) {
                children[n].dispose();
            }
        }
    }

    public void setFocus() {
        parent.setFocus();
        // With no trace shown yet, focusing the view shows the usage hint instead.
        if (traceTree == null) {
            showUsageHint();
        }
    }

    /**
     * Tracks selection.
     */
    public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {
        if (!traceActive) {
            return;
        }
        if (part == this) {
            return;
        }
        final List items = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
        // Only single selections are handled; zero or several selected items leave the tree as it
        // is.
        if (items.size() == 1) {
            EModelElement selectedElement = (EModelElement) items.iterator().next();
            // A classified element is traced with the current root relation type kept. Otherwise
            // the view explains why nothing changed, naming the item's kind when it is known.
            if (ModelElementHelper.hasClassifier(selectedElement)) {
                updateTree(selectedElement, traceTree.getModel().getRootRelation());
            } else {
                ItemKind kind = ModelElementAccess.getItemKind(selectedElement);
                if (ItemKind.UNHANDLED_ITEM.equals(kind)) {
                    DetailRenderer.showInfoMessage(parent, "The selected item is not within an activation.");
                } else {
                    DetailRenderer.showInfoMessage(parent, "The selected "+kind.getLabel()+" is not within an activation.");
                }
            }
        }
    }

    public void dispose() {
        super.dispose();
        // Stops the selection tracking registered in createPartControl.
        getSite().getPage().removeSelectionListener(this);
    }
}
