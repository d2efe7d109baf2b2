/*
 * Shows a trace tree for a model element as a header of key/value details above a two-column JFace
 * tree, and lets the user reshape it through its context menu and direction and expansion
 * settings. The constructor builds the two stacked composites once. Every later change (new model,
 * direction or expansion mode) goes through setModel, which disposes and recreates the tree and
 * refills the header. The panel keeps the current model, the current viewer and the last selected
 * element, which the menu actions read back. collectElements and groupByRoot turn what is
 * currently expanded on screen into element sets grouped by root metaclass.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.relation.DiagramContent;
import com.jalroria.mma.data.modelaccess.relation.Relation;
import com.jalroria.mma.data.modelaccess.relations.ModelNavigator;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.LicenseChecker;
import com.jalroria.mma.ui.views.matrix.PathFinder;
import com.jalroria.mma.ui.views.navigation.NavigateToExplorerAction;
import com.jalroria.mma.ui.views.navigation.OverflowException;
import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;
import com.jalroria.mma.ui.views.navigation.ShowInDiagramAction;
import com.jalroria.mma.ui.views.navigation.ViewerToolTip;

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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Implementation of a panel for a trace tree.
 */
class TraceTreePanel {
  /**
   * These titles serve as both column header text and JFace column property names; the second
   * header shows the root element's name when there is one, but its property name stays this
   * constant.
   */
  private final String elementColumnTitle = "Element";
  private final String referenceColumnTitle = "Reference";
  
  /**
   * A new viewer replaces this one on every setModel, so anything holding an old reference sees a
   * disposed control.
   */
  TreeViewer treeViewer;
  TraceTreeModel model;
  /**
   * Picks RelationContentProvider with initial expansion depth 3 when true, or
   * TraceContentProvider with depth 2 when false.
   */
  boolean expandedMode;
  /**
   * Refilled by fillInfoPanel on construction and on every setModel; its old children are disposed
   * each time.
   */
  private final Composite headerComposite;
  final Composite treeComposite;
  final SelectionProviderBase infoPanel;
  final ModelNavigator modelAccess;
  private ViewerToolTip columnSupport;
  private final EModelElement rootElement;
  TraceTreeModel selectedModel;
  /**
   * fillContextMenu compares this by identity with the selected node's display element to decide
   * which HidePathsAction variant to add.
   */
  EModelElement lastSelected;
  private boolean outgoing;
  /**
   * Holds PathModeListener objects; being a HashSet, adding the same listener twice keeps one
   * entry.
   */
  final Set listeners = new HashSet();
  
  void addListener(PathModeListener listener) {
    listeners.add(listener);
  }

  /**
   * Builds a zero-margin, single-column grid holding the header composite, which takes its natural
   * height, above the tree composite, which takes all remaining space. Both are filled from the
   * given model.
   */
  TraceTreePanel(SelectionProviderBase infoPanel, Composite parent, TraceTreeModel model, ModelNavigator modelAccess, Metaclass root, boolean expanded, boolean outgoing, EModelElement rootElement) {
    this.model = model;
    this.infoPanel = infoPanel;
    this.modelAccess = modelAccess;
    this.expandedMode = expanded;
    this.rootElement = rootElement;
    this.outgoing = outgoing;

    Composite compositeMain = new Composite(parent, SWT.NONE);
    GridLayout bl = new GridLayout(1, true);
    bl.marginHeight = 0;
    bl.marginWidth = 0;
    bl.verticalSpacing = 0;
    compositeMain.setLayout(bl);

    headerComposite = new Composite(compositeMain, SWT.NONE);
    GridLayout gridLayout = new GridLayout(1, true);
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    gridLayout.verticalSpacing = 0;
    headerComposite.setLayout(gridLayout);
    GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
    headerComposite.setLayoutData(gridData);
    // No current element is passed here, so the initial header never contains a Filter row.
    this.fillInfoPanel(headerComposite, model.getRootNode().getDisplayElement(), null, outgoing);

    treeComposite = new Composite(compositeMain, SWT.NONE);
    gridLayout = new GridLayout(1, true);
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    gridLayout.verticalSpacing = 0;
    treeComposite.setLayout(gridLayout);
    gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    treeComposite.setLayoutData(gridData);
    treeViewer = createTree(treeComposite, model);
    
    // Lays out the parent so that the newly added panel gets its size straight away.
    parent.layout(true);
    
    return;
  }

  /**
   * Clears the tree composite, then builds a new Tree and viewer for the model, wires its columns,
   * providers and listeners, and expands it. The treeComposite argument is expected to be the
   * panel's own tree composite.
   */
  private TreeViewer createTree(Composite treeComposite, TraceTreeModel model) {
    // remove the previous trace tree
    Control[] children = treeComposite.getChildren();
    int length = children.length;
    for (int i = 0; i < length; i++) {
      Control child = children[i];
      child.dispose();
    }
    Tree tree = new Tree(treeComposite, SWT.FULL_SELECTION | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
    TreeViewer result = new TreeViewer(tree);

    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    result.getControl().setLayoutData(gridData);

    Shell shell = treeComposite.getShell();
    // One tooltip helper is shared by the label providers of both columns.
    columnSupport = ViewerToolTip.create(result, ViewerToolTip.NO_RECREATE);

    // ---------- Create the first column for the real tree
    TreeViewerColumn column0 = new TreeViewerColumn(result, SWT.LEFT);
    TreeColumn treeColumn = column0.getColumn();
    treeColumn.setAlignment(SWT.LEFT);
    treeColumn.setText(elementColumnTitle);
    treeColumn.setWidth(200);
    treeColumn.setMoveable(false);
    column0.setLabelProvider(new TraceCellLabelProvider(shell, rootElement, model, modelAccess, columnSupport));
    // Redraws the whole tree whenever the first column is resized, so custom-drawn cells follow
    // the new width.
    treeColumn.addControlListener(new TreeResizeListener(this, tree));

    // ---------- Create the second column for the root element
    String title;
    // When the model has no element the second column is titled "Reference"; otherwise it carries
    // the element's name.
    if (model.getElement() == null) {
      title = referenceColumnTitle;
    } else {
      title = model.getElement().getName();
    }

    TreeViewerColumn column1 = new TreeViewerColumn(result, SWT.RIGHT);
    treeColumn = column1.getColumn();
    treeColumn.setAlignment(SWT.LEFT);
    treeColumn.setText(title);
    treeColumn.setWidth(100);
    treeColumn.setMoveable(false);
    column1.setLabelProvider(new TraceTreeLabelProvider(modelAccess, columnSupport));

    LicenseChecker.check(result.getTree());

    tree.setHeaderVisible(true);
    tree.setLinesVisible(true);

    String[] columnProperties = new String[2];

    columnProperties[0] = elementColumnTitle;
    columnProperties[1] = referenceColumnTitle;

    result.setColumnProperties(columnProperties);
    result.setCellModifier(new TraceCellModifier(this));

    // The content provider has to be set before setInput below, because JFace viewers need one to
    // resolve the input.
    if (expandedMode) {
      result.setContentProvider(new RelationContentProvider(model));
    } else {
      result.setContentProvider(new TraceContentProvider(model));
    }
    
    result.addDoubleClickListener(new TraceDoubleClickListener(this));

    result.setInput(model);
    
    createContextMenu(result);
    result.addSelectionChangedListener(new TraceTreeSelectionListener(result, infoPanel));
    // Expansion runs after setInput, because the viewer has no items before that.
    if (expandedMode) {
      result.expandToLevel(3);
    } else {
      result.expandToLevel(2);
    }
    
    treeComposite.layout();
    treeComposite.redraw();
    treeComposite.update();
    
    return result;
  }

  TraceTreeModel getModel() {
    return model;
  }

  public boolean isDisposed() {
    return this.treeViewer.getControl().isDisposed();
  }

  /**
   * Replaces the model, rebuilds the whole tree and refreshes the header. Only a CollapsedTree
   * supplies a current element, which appears in the header as a Filter row.
   */
  public void setModel(TraceTreeModel model) {
    this.model = model;
    treeViewer = createTree(treeComposite, this.model);
    EModelElement displayed = null;
    if (model instanceof CollapsedTree) {
      displayed = ((CollapsedTree) model).getCurrentElement();
    }
    this.fillInfoPanel(this.headerComposite, this.model.getRootNode().getDisplayElement(), displayed, this.outgoing);
  }

  public void dispose() {
  }

  private void createContextMenu(TreeViewer viewer) {
    MenuManager menuMgr = new MenuManager("#PopupMenu");
    menuMgr.setRemoveAllWhenShown(true);
    menuMgr.addMenuListener(new TraceMenuListener(this));
    Menu menu = menuMgr.createContextMenu(viewer.getControl());
    viewer.getControl().setMenu(menu);
  }

  /**
   * Adds entries only when exactly one element, one tree path and one tree item are selected; any
   * other selection leaves the menu empty.
   */
  private void fillContextMenu(IMenuManager menuManager) {
    ISelection selection = treeViewer.getSelection();
    TreeItem[] itemSel = treeViewer.getTree().getSelection();

    if (!(selection instanceof ITreeSelection)) {
      return;
    }
    
    List selectedList = ((ITreeSelection) selection).toList();
    
    if (selectedList.size() != 1) {
      return;
    }
    
    Object selected = selectedList.get(0);
    
    if (((ITreeSelection) selection).getPaths().length != 1) {
      return;
    }
    
    if (itemSel.length != 1) {
      return;
    }
    
    TreeItem itemSelected = itemSel[0];
    
    // Element nodes get the full action set, while node groups further down get only expand and
    // collapse.
    if (selected instanceof ElementNode) {
      EModelElement displayElement = ((ElementNode) selected).getDisplayElement();
      EModelElement modelElement = ((ElementNode) selected).getModelElement();
      // Add all actions here
      menuManager.add(new ShowPathDetailsAction(this, itemSelected));
      menuManager.add(new ExpandAllItemAction(this, itemSelected));
      menuManager.add(new CollapseAllAction(this, itemSelected));
      // Diagram content opens in a diagram; any other element goes to the explorer, and the last
      // flag is true unless the element is a Relation.
      if (modelElement instanceof DiagramContent) {
        menuManager.add(new ShowInDiagramAction((DiagramContent) modelElement));
      } else {
        menuManager.add(new NavigateToExplorerAction(modelElement, "reference", !(modelElement instanceof Relation)));
      }
      SetAsRootAction action = new SetAsRootAction(this, itemSelected);
      // The action is always listed but can be run only when the current model is a
      // MergedTraceTreeModel.
      action.setEnabled(model instanceof MergedTraceTreeModel);
      menuManager.add(action);
      // Selecting the same display element that was recorded last creates the action with false;
      // any other element, or no earlier selection, gives true.
      if ((this.lastSelected != null) && (this.lastSelected == displayElement)) {
        menuManager.add(new HidePathsAction(this, displayElement, model, false));
      } else {
        menuManager.add(new HidePathsAction(this, displayElement, model, true));
      }
      // The submenu holds two reference providers for the same item, which differ only in their
      // boolean flag.
      MenuManager subMenu = new MenuManager("Show in Property Table View", Icons.propertyTableViewIcon.getImageDescriptor(), "com.jalroria.mma.tracetree.menu.table");
      subMenu.add(createMenuManager(new ReferenceActionProvider(this, this.treeComposite.getDisplay(), itemSelected, true)));
      subMenu.add(createMenuManager(new ReferenceActionProvider(this, this.treeComposite.getDisplay(), itemSelected, false)));
      menuManager.add(subMenu);

      menuManager.add(createMenuManager(new ShowInMatrixAction(this, treeComposite.getDisplay(), itemSelected)));
      menuManager.add(new ShowInTraceDiagramAction(this, itemSelected));
    } else if (selected instanceof NodeGroup) {
      // Add all actions here
      menuManager.add(new ExpandAllItemAction(this, itemSelected));
      menuManager.add(new CollapseAllAction(this, itemSelected));
    }
  }

  /*
   * Collect all visible elements from the given tree item.
   */
  Set collectElements(TreeItem start, boolean merged) {
    // Only nodes that the viewer reports as visible and expanded are gathered, so the recursion
    // below never descends into collapsed or hidden branches.
    Object[] expanded = this.treeViewer.getVisibleExpandedElements();
    Set expandedSet = new HashSet();
    int length = expanded.length;
    for (int k = 0; k < length; k++) {
      Object node = expanded[k];
      if (node instanceof TreeNodeData) {
        expandedSet.add((TreeNodeData)node);
      }
    }
    Set result = new HashSet();
    // The start item itself is not added; only its descendants are collected.
    this.collectExpanded(expandedSet, result, start.getItems(), merged);
    return result;
  }

  /**
   * Walks the items depth-first. In merged mode it records each element node's display element;
   * otherwise it records the model element and skips nulls. It descends only where the item is
   * expanded and its data is in the expanded set, and groups are passed through without being
   * recorded.
   */
  private void collectExpanded(Set expandedSet, Set result, TreeItem[] items, boolean merged) {
    int length = items.length;
    
    for (int i = 0; i < length; i++) {
      TreeItem ti = items[i];
      Object nodeData = ti.getData();
      
      if (nodeData instanceof ElementNode) {
        if (merged) {
          result.add(((ElementNode) nodeData).getDisplayElement());
        } else {
          EModelElement element = ((ElementNode) nodeData).getModelElement();
          
          if (element != null) {
            result.add(element);
          }
        }
        
        if (ti.getExpanded() && expandedSet.contains(ti.getData())) {
          this.collectExpanded(expandedSet, result, ti.getItems(), merged);
        }
      } else if (nodeData instanceof NodeGroup) {
        if (ti.getExpanded() && expandedSet.contains(ti.getData())) {
          this.collectExpanded(expandedSet, result, ti.getItems(), merged);
        }
      }
    }
  }

  /**
   * Rebuilds the header as alternating label/value entries. A plain navigator with no filter
   * yields four entries: "Direction", "Outgoing" or "Incoming", "   Selection" and the navigator's
   * label. A PathFinder adds three more pairs for path count, minimum depth and maximum depth.
   */
  private void fillInfoPanel(Composite composite, EModelElement rootElement, EModelElement currentElement, boolean outgoing) {
    Control[] children = composite.getChildren();
    int length = children.length;
    for (int i = 0; i < length; i++) {
      Control child = children[i];
      child.dispose();
    }

    List values = new ArrayList();
    values.add("Direction");
    values.add(outgoing ? "Outgoing" : "Incoming");
    values.add("   Selection");
    values.add(this.modelAccess.getLabel());
    if (this.modelAccess instanceof PathFinder) {
      values.add("   #Paths");
      values.add(Integer.toString(((PathFinder) modelAccess).getPathCount()));
      values.add("   Min Depth");
      values.add(Integer.toString(((PathFinder) modelAccess).getShortestLength()));
      values.add("   Max Depth");
      values.add(Integer.toString(((PathFinder) modelAccess).getDeepestLevel()));
    }
    if (currentElement != null) {
      values.add("   Filter");
      // Unlike the other values, this is the element object itself rather than a string.
      values.add(currentElement);
    }
    this.infoPanel.fillDetails(this.infoPanel, composite, values);

    // A horizontal separator below the details divides the header from the tree.
    Label label = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
    GridData gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    gd.horizontalAlignment = GridData.FILL;
    label.setLayoutData(gd);
    
    composite.layout();
    composite.redraw();
    composite.update();
  }

  EModelElement getRootElement() {
    return this.model.getRootNode().getDisplayElement();
  }

  /**
   * Get the selected trace tree node.
   * 
   * @return the selected ElementNode or null if none.
   */
  final ElementNode getSelectedNode() {
    // Assumes the viewer returns a structured selection; only the first selected element is
    // checked.
    IStructuredSelection selection = (IStructuredSelection) this.treeViewer.getSelection();
    Object element = selection.getFirstElement();
    if (element instanceof ElementNode) {
      return (ElementNode) element;
    }
    return null;
  }

  void setExpandedMode(boolean expandedMode) {
    this.expandedMode = expandedMode;
    // Rebuilding through setModel is what makes the new content provider and initial expansion
    // depth take effect.
    this.setModel(this.model);
  }

  void collapseAll() {
    this.treeViewer.collapseAll();
  }

  void expandAll() {
    this.expandTree(null);
  }

  /**
   * Caps the model at 300 nodes, then expands up to 100 levels below the whole tree (null item) or
   * below the item's data. An OverflowException shows a warning that names its code as the node
   * count. The cap is set back to 300 at the end.
   */
  void expandTree(TreeItem item) {
    int delta = 300;
    int current = 0;
    boolean overflow;
    
    do {
      overflow = false;
      try {
        current += delta;
        this.model.setMaxNodes(current);
        if (item == null) {
          this.treeViewer.expandToLevel(100);
        } else {
          this.treeViewer.expandToLevel(item.getData(), 100);
        }
      } catch (OverflowException ex) {
        overflow = false;
        // The exception code is shown to the user as the node limit that was exceeded.
        int maxItems = ex.getCode();
        CommonUi.showWarning("Trace Tree Expansion", "There are more than " + Integer.toString(maxItems) + " nodes in the tree.\n" + "The expansion is stoped. The displayed tree is not complete.");
      }
    } while (overflow);
    
    this.model.setMaxNodes(delta);
  }

  /**
   * A CollapsedTree is replaced by its next version, and neither flag is passed to it. A merged
   * model is changed in place, so outgoing=false calls setReversed(true). Any other model stays as
   * it is, and only the header's direction text changes. The tree is then rebuilt.
   */
  public void setDirection(boolean outgoing, boolean merged) {
    TraceTreeModel current;
    if (this.model instanceof CollapsedTree) {
      current = ((CollapsedTree) this.model).getNextVersion();
    } else if (this.model instanceof MergedTraceTreeModel) {
      ((MergedTraceTreeModel) this.model).setReversed(!outgoing);
      ((MergedTraceTreeModel) this.model).setMerged(merged);
      current = this.model;
    } else {
      current = this.model;
    }
    this.outgoing = outgoing;
    setModel(current);
  }

  /**
   * The submenu takes its label and image from the node. Because its items are removed whenever it
   * is shown, the listener fills it again on each opening.
   */
  private MenuManager createMenuManager(TraceNode testNode) {
    MenuManager result = new MenuManager(testNode.getLabel(), testNode.getImageDescriptor(), null);

    result.setRemoveAllWhenShown(true);

    result.addMenuListener(new TraceTreeMenuListener(this, testNode, treeViewer));

    return result;
  }

  /**
   * Create a map of sets of elements, indexed by the root meta model item.
   * @param elements the elements to map.
   * @return the mapping of the elements by the root meta model item.
   */
  final Map groupByRoot(Set elements) {
    Map result = new HashMap();

    Set sources = elements;
    Iterator iter = sources.iterator();

    while (iter.hasNext()) {
      EModelElement element = (EModelElement) iter.next();
      Metaclass modelItem = ActivationManager.getInstance().getKind(element);

      if (modelItem != null) {
        modelItem = modelItem.getRoot();

        Set rootElements = (Set) result.get(modelItem);

        if (rootElements == null) {
          rootElements = new HashSet();
          result.put(modelItem, rootElements);
        }

        rootElements.add(element);
      }
    }

    return result;
  }

  ModelNavigator getModelAccess() {
    return this.modelAccess;
  }
}
