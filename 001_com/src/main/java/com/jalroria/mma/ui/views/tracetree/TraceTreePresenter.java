/*
 * Builds and drives the trace tree panel: an info strip on top showing direction, selection, path
 * figures and any filter, and below it a two-column tree viewer bound to a TraceTreeModel.
 * Changing the model, the direction or the deep-expand flag goes through setModel, which disposes
 * the old tree and builds a new viewer, so any held viewer reference goes stale. The context menu
 * is refilled on each show from the single selected item, and helpers gather the elements or
 * relations shown under an item and bucket elements by metaclass for the related-element menus.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.elements.ImplicitRelationType;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.detail.ItemDetailToolTip;
import com.jalroria.mma.ui.views.detail.NavigateToElementAction;
import com.jalroria.mma.ui.views.detail.SelectionViewPart;
import com.jalroria.mma.ui.views.matrix.PathSearch;

class TraceTreePresenter {

    /**
     * True for outgoing relations; starts from whether the model is a RelationTraceTree and is
     * shown as 'Outgoing' or 'Incoming' in the info strip.
     */
    private boolean outgoing;

    /**
     * Replaced on every setModel call, so callers should read it afresh rather than keep a copy.
     */
    TreeViewer viewer;

    TraceTreeModel model;

    /**
     * Chooses TreeContentProvider, which puts relation groups between nodes, over
     * TraceTreeContentProvider, and also sets the initial expansion depth.
     */
    boolean deepExpand;

    final SelectionViewPart parentView;

    final Traversal modelAccess;

    /**
     * Holds only the tree; createTreeViewer disposes its children before building a new one.
     */
    final Composite treePanel;

    /**
     * Refilled by fillInfoPanel, which disposes its old children first.
     */
    private final Composite infoPanel;

    private final EModelElement rootElement;

    /**
     * Recreated with each viewer and shared by both columns' label providers.
     */
    private ItemDetailToolTip tableHelper;

    /**
     * outgoing, modelAccess and parentView must be set before fillInfoPanel runs, since it reads
     * them; the layouts have no margins or spacing so the strip and the tree sit flush, and only
     * the tree panel takes extra height.
     */
    TraceTreePresenter(SelectionViewPart view, Composite parent, TraceTreeModel model, Traversal mAccess,
            MetaClass rootRelation, boolean deepExpand, EModelElement rootElement) {
        this.model = model;
        outgoing = model instanceof RelationTraceTree;
        parentView = view;
        modelAccess = mAccess;
        this.deepExpand = deepExpand;
        this.rootElement = rootElement;

        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, true);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        panel.setLayout(layout);

        infoPanel = new Composite(panel, SWT.NONE);
        GridLayout infoLayout = new GridLayout(1, true);
        infoLayout.marginHeight = 0;
        infoLayout.marginWidth = 0;
        infoLayout.verticalSpacing = 0;
        infoPanel.setLayout(infoLayout);
        infoPanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        fillInfoPanel(infoPanel, model.getRootNode().getElement(), rootRelation, null);

        treePanel = new Composite(panel, SWT.NONE);
        GridLayout treeLayout = new GridLayout(1, true);
        treeLayout.marginHeight = 0;
        treeLayout.marginWidth = 0;
        treeLayout.verticalSpacing = 0;
        treePanel.setLayout(treeLayout);
        treePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        viewer = createTreeViewer(treePanel, model);
        parent.layout(true);
    }

    /**
     * Disposing every child of parent first removes the previous tree, so repeated calls replace
     * the viewer instead of stacking trees.
     */
    private TreeViewer createTreeViewer(Composite parent, TraceTreeModel model) {
        for (Control control : parent.getChildren()) {
            control.dispose();
        }
        final Tree tree = new Tree(parent, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        TreeViewer viewer = new TreeViewer(tree);
        viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tableHelper = ItemDetailToolTip.create(viewer, 2);

        TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.LEFT);
        TreeColumn tColumn = column.getColumn();
        tColumn.setAlignment(SWT.LEFT);
        tColumn.setText("Element");
        tColumn.setWidth(200);
        tColumn.setMoveable(false);
        column.setLabelProvider(new TraceLabelProvider(rootElement, model, modelAccess, tableHelper));
        tColumn.addControlListener(new TreeResizeListener(this, tree));

        TreeViewerColumn relationColumnViewer = new TreeViewerColumn(viewer, SWT.RIGHT);
        TreeColumn relationColumn = relationColumnViewer.getColumn();
        relationColumn.setAlignment(SWT.LEFT);
        relationColumn.setText("Reference");
        relationColumn.setWidth(100);
        relationColumn.setMoveable(false);
        relationColumnViewer.setLabelProvider(new ReferenceLabelProvider(modelAccess, tableHelper));

        LicenseCheck.applyLicenseBackground(viewer.getTree());

        tree.setHeaderVisible(true);
        tree.setLinesVisible(true);

        // These names are the property keys the cell modifier receives; the second key belongs to
        // the column headed 'Reference'.
        viewer.setColumnProperties(new String[] { "Element", "Relation" });
        viewer.setCellModifier(new TreeCellModifier(this));

        if (deepExpand) {
            viewer.setContentProvider(new TreeContentProvider(model));
        } else {
            viewer.setContentProvider(new TraceTreeContentProvider(model));
        }
        viewer.addDoubleClickListener(new DoubleClickSelectListener(this));
        // The input is set after the content provider, which JFace requires, and before the
        // expansion below, which needs the input.
        viewer.setInput(model);

        createContextMenu(viewer);
        viewer.addSelectionChangedListener(new SelectionHighlighter(viewer, parentView));

        if (deepExpand) {
            // one extra level for the relation group nodes
            viewer.expandToLevel(3);
        } else {
            viewer.expandToLevel(2);
        }

        // Lays out and paints the new tree at once instead of on a later event loop pass.
        parent.layout();
        parent.redraw();
        parent.update();

        return viewer;
    }

    TraceTreeModel getModel() {
        return model;
    }

    public boolean isDisposed() {
        return viewer.getControl().isDisposed();
    }

    /**
     * Rebuilds the viewer and refreshes the info strip; a FilteredTraceTree's root element is
     * shown there as the filter.
     */
    public void setModel(TraceTreeModel model) {
        this.model = model;
        viewer = createTreeViewer(treePanel, this.model);
        EModelElement filter = this.model instanceof FilteredTraceTree ? ((FilteredTraceTree) this.model)
                .getRootElement() : null;

        fillInfoPanel(infoPanel, this.model.getRootNode().getElement(),
                this.model.getRootRelation(), filter);
    }

    public void dispose() {
    }

    private void createContextMenu(TreeViewer viewer) {
        // Items are removed on each show, so the menu holds only what the registered listener adds
        // for the current selection.
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new ContextMenuListener(this));
        Menu menu = menuMgr.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
    }

    /**
     * Adds entries only when one object is selected on one tree path with one SWT item; otherwise
     * it adds nothing. Element nodes get path details, expand, collapse, filtering, property
     * table, matrix and diagram entries and, where allowed, navigation and set-as-root; relation
     * group nodes get expand, collapse and, outside a filtered tree, a relation filter.
     */
    final void fillContextMenu(IMenuManager manager) {
        ISelection sel = viewer.getSelection();
        TreeItem[] selection = viewer.getTree().getSelection();

        if (sel instanceof ITreeSelection) {
            List list = ((ITreeSelection) sel).toList();
            if (list.size() == 1) {
                Object element = list.get(0);
                // Because the model shares one node per element, the same node can sit at several
                // places, so the path and item counts are checked as well to tie item to element.
                if ((((ITreeSelection) sel).getPaths().length == 1) && (selection.length == 1)) {
                    // Actions going under the selected item
                    TreeItem item = selection[0];
                    if (element instanceof TraceTreeNode) {
                        EModelElement metaElement = ((TraceTreeNode) element).getElement();
                        EModelElement metaRelation = ((TraceTreeNode) element).getRelation();
                        manager.add(new ShowPathDetailsAction(this, item));
                        manager.add(new ExpandAllAction(this, item));
                        manager.add(new CollapseAllAction2(this, item));
                        if (!(metaRelation instanceof ImplicitRelationType)) {
                            manager.add(new NavigateToElementAction(metaRelation));
                        }
                        if (!(model instanceof FilteredTraceTree)) {
                            manager.add(new SetAsRootAction(this, item));
                        }
                        manager.add(new FilterTreeAction(this, metaElement));

                        MenuManager subMenu = new MenuManager("Show in Property Table View",
                                ImageRegistry.getInstance().TABLE_ICON.getImageDescriptor(), "com.jalroria.mma.tracetree.menu.table");
                        // Same item twice: true gathers elements, false gathers their relations.
                        subMenu.add(createRelatedMenu(new RelatedMenuProvider(this, treePanel.getDisplay(), item, true)));
                        subMenu.add(createRelatedMenu(new RelatedMenuProvider(this, treePanel.getDisplay(), item, false)));
                        manager.add(subMenu);
                        manager.add(createRelatedMenu(new TraceMatrixAction(this, treePanel.getDisplay(), item)));
                        manager.add(new ShowInTraceDiagramAction(this, item));

                    } else if (element instanceof RelationNode) {
                        MetaClass relation = ((RelationNode) element).getType();
                        manager.add(new ExpandAllAction(this, item));
                        manager.add(new CollapseAllAction2(this, item));
                        if (!(model instanceof FilteredTraceTree)) {
                            manager.add(new FilterTreeAction2(this, relation));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the elements, or the non-null relations when elements is false, of the nodes shown
     * below start, excluding start itself. Recursion enters only items that are expanded and also
     * reported by the viewer as visible expanded elements; group nodes add nothing but are walked
     * through. Example: start over A, expanded with child B, and collapsed C gives {A, B, C} in
     * elements mode.
     */
    Set collectVisibleElements(TreeItem start, boolean elements) {
        Object[] elementsArray = viewer.getVisibleExpandedElements();
        Set<TraceItem> expandedElements = new HashSet<>();
        for (Object element : elementsArray) {
            if (element instanceof TraceItem) {
                expandedElements.add((TraceItem) element);
            }
        }
        Set<EModelElement> result = new HashSet<>();
        collectItemElements(expandedElements, result, start.getItems(), elements);
        return result;
    }

    private void collectItemElements(Set expanded, Set result, TreeItem[] subItems, boolean elements) {
        for (TreeItem item : subItems) {
            Object data = item.getData();
            if (data instanceof TraceTreeNode) {
                if (elements) {
                    EModelElement child = ((TraceTreeNode) data).getElement();
                    result.add(child);
                } else {
                    EModelElement relation = ((TraceTreeNode) data).getRelation();
                    if (relation != null) {
                        result.add(relation);
                    }
                }
                if (item.getExpanded() && expanded.contains(item.getData())) {
                    collectItemElements(expanded, result, item.getItems(), elements);
                }
            } else if (data instanceof RelationNode) {
                if (item.getExpanded() && expanded.contains(item.getData())) {
                    collectItemElements(expanded, result, item.getItems(), elements);
                }
            }
        }
    }

    /**
     * Rebuilds the strip from scratch: the list takes a label then its value, adding path count
     * and depths only when modelAccess is a PathSearch and the filter only when filterRoot is
     * given, and a horizontal separator follows.
     */
    private void fillInfoPanel(Composite parent, EModelElement rootElement, MetaClass rootRelation,
            EModelElement filterRoot) {
        for (Control control : parent.getChildren()) {
            control.dispose();
        }

        List elements = new ArrayList<>();
        elements.add("Direction");
        if (outgoing) {
            elements.add("Outgoing");
        } else {
            elements.add("Incoming");
        }
        elements.add("   Selection");
        elements.add(modelAccess.getSelection());
        if (modelAccess instanceof PathSearch) {
            elements.add("   #Paths");
            elements.add(Integer.toString(((PathSearch) modelAccess).getPathsFound()));
            elements.add("   Min Depth");
            elements.add(Integer.toString(((PathSearch) modelAccess).getShortestDistance()));
            elements.add("   Max Depth");
            elements.add(Integer.toString(((PathSearch) modelAccess).getMaxPathLength()));
        }
        if (filterRoot != null) {
            elements.add("   Filter");
            elements.add(filterRoot);
        }
        DetailRenderer.addDetailList(parentView, parent, elements);

        Label dummy = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData separatorLayout = new GridData();
        separatorLayout.grabExcessHorizontalSpace = true;
        separatorLayout.horizontalAlignment = SWT.FILL;
        dummy.setLayoutData(separatorLayout);

        parent.layout();
        parent.redraw();
        parent.update();
    }

    EModelElement getRootElement() {
        return model.getRootNode().getElement();
    }

    /**
     * Returns null when nothing is selected or the first selected object is a relation group.
     */
    final TraceTreeNode getSelectedElement() {
        ISelection selection = viewer.getSelection();
        Object object = ((IStructuredSelection) selection).getFirstElement();
        if (object instanceof TraceTreeNode) {
            return (TraceTreeNode) object;
        }

        return null;
    }

    /**
     * Calls setModel with the same model only to rebuild the viewer with the other content
     * provider and depth; the model's cached nodes carry over.
     */
    void setDeepExpand(boolean deepExpand) {
        this.deepExpand = deepExpand;
        setModel(model);
    }

    void collapseAll() {
        viewer.collapseAll();
    }

    /**
     * A null item makes expandItem expand the whole tree.
     */
    void expandAll() {
        expandItem(null);
    }

    /**
     * Expands to depth 100 with the model's node cap set to 0 + 200 = 200, then sets it back to
     * 200. Both the success and the SizeLimitException branch set done, so the body runs once; on
     * the exception an error dialog names the cap and the tree keeps what was expanded before the
     * throw.
     */
    void expandItem(TreeItem item) {

        boolean done = false;
        int start = 200;
        int limit = 0;

        do {
            try {
                limit = limit + start;
                model.setMaxNodes(limit);

                if (item == null) {
                    viewer.expandToLevel(100);
                } else {
                    viewer.expandToLevel(item.getData(), 100);
                }
                done = true;
            } catch (SizeLimitException e) {
                int max = e.getSize();
                DialogUtils.showError("Trace Tree Expansion", "There are more than " + Integer.toString(max)
                        + " nodes in the tree.\n" + "The expansion is stoped. "
                        + "The displayed tree is not complete.");
                done = true;
            }
        } while (!done);
        model.setMaxNodes(start);
    }

    /**
     * outgoing is set first so the info strip rebuilt by setModel shows the new direction. A
     * filtered tree goes through FilteredTraceTree's copy constructor; otherwise outgoing picks
     * RelationTraceTree and incoming ModelTraceTree, with the same root element and relation.
     */
    public void setOutgoing(boolean checked) {
        outgoing = checked;
        TraceTreeModel newModel;
        if (model instanceof FilteredTraceTree) {
            newModel = new FilteredTraceTree((FilteredTraceTree) model);
        } else {
            if (outgoing) {
                newModel = new RelationTraceTree(modelAccess, model.getRootNode().getElement(),
                        model.getRootRelation());
            } else {
                newModel = new ModelTraceTree(modelAccess, model.getRootNode().getElement(),
                        model.getRootRelation());
            }
        }
        setModel(newModel);
    }

    /**
     * Items are removed each time the submenu is shown, and the listener added here runs on that
     * show with the provider and viewer.
     */
    private MenuManager createRelatedMenu(TraceMenuSource provider) {
        final MenuManager propertyViewMenu = new MenuManager(provider.getLabel(),
                provider.getImageDescriptor(), null);
        propertyViewMenu.setRemoveAllWhenShown(true);
        propertyViewMenu.addMenuListener(new TraceTreeMenuListener(this, provider, viewer));
        return propertyViewMenu;
    }

    /**
     * Buckets elements by public concrete metaclass and drops those with no metaclass, where the
     * model's groupChildNodes files them under UNKNOWN. Every member is cast to EModelElement, so
     * any other type throws ClassCastException.
     */
    final Map groupElementsBySet(Set elements) {
        Map result = new HashMap();
        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
            EModelElement element = (EModelElement) iterator.next();
            MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf(element);
            if (metaClass != null) {
                metaClass = metaClass.getPublicConcreteMetaClass();
                Set group = (Set) result.get(metaClass);
                if (group == null) {
                    group = new HashSet();
                    result.put(metaClass, group);
                }
                group.add(element);
            }
        }
        return result;
    }

    Traversal getModelAccess() {
        return modelAccess;
    }
}
