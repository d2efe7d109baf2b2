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
import org.eclipse.jface.window.ToolTip;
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

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.readonly.HasKind;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.matrix.PathFinder;
import com.jalroria.mma.ui.views.context.ElementToolTipSupport;
import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.ui.views.context.ModelSelectionView;
import com.jalroria.mma.ui.views.context.NavigateToElementAction;
import com.jalroria.mma.ui.views.context.ViewException;

/**
 * Panel showing a trace tree together with an info panel about the traced model.
 */
class TraceTreePanel {
	
	/** The trace tree input object. */
	TraceTree input;
	
    /** Tree of traced references. */
    TreeViewer treeViewer;
	
    /** When true then the full tree content provider is used and more levels are expanded initially. */
    boolean expandMode;

    /** When true then outgoing dependencies are traced. Otherwise incoming dependencies are traced. */
    private boolean outgoing;
	
	/** Reference to the controller. */
	final ModelSelectionView controller;
	
	/** Panel collecting information about traced model. */
	private final Composite infoComposite;
	
    /** Panel holding the tree viewer. */
    final Composite treeComposite;
    
	/** Model access providing depended elements. */
	final Traversal modelAccess;
	
	/** Helper object that provides tooltips for tree cells. */
	private ElementToolTipSupport columnHelper;
	
	/**
	 * Element handed to the element column's label provider. It is fixed at construction and kept
	 * when setInput replaces the tree.
	 */
	private final EModelElement filterElement;
	
	/**
	 * Builds the info panel above the tree panel in a single column. kindToScope is used only for
	 * this first info panel; later rebuilds take the kind from the input.
	 */
	TraceTreePanel(ModelSelectionView controller, Composite parent, TraceTree traceTree, Traversal modelAccess, Metaclass kindToScope, boolean expandFullTree, EModelElement filterElement) {
        
		// Instantiate members.
		input = traceTree;
		// The direction comes from the input's type: only a ModelTraceTree counts as outgoing.
		// This matches setOutgoing, which builds a ModelTraceTree for outgoing traces.
		this.outgoing = traceTree instanceof ModelTraceTree;
		this.controller = controller;
		this.modelAccess = modelAccess;
        // expandMode and outgoing must be set before the panels below are built, because
        // createTreeViewer and updateInfoPanel read them.
        this.expandMode = expandFullTree;
        this.filterElement = filterElement;
        
        // Instantiate and configure the panel of the view. 
        final Composite container = new Composite(parent, SWT.NONE);
        // Zero margins and spacing, here and in the nested panels, keep the info panel and the
        // tree flush with the view edges and with each other.
        final GridLayout containerLayout = new GridLayout(1, true);
        containerLayout.marginHeight = 0;
        containerLayout.marginWidth = 0;
        containerLayout.verticalSpacing = 0;
		container.setLayout(containerLayout);
		
		// Instantiate and configure panel of the view, which provides general information 
		// about traced model.
		infoComposite = new Composite(container, SWT.NONE);
		final GridLayout infoPanelLayout = new GridLayout(1, true);
		infoPanelLayout.marginHeight = 0;
		infoPanelLayout.marginWidth = 0;
		infoPanelLayout.verticalSpacing = 0;
		infoComposite.setLayout(infoPanelLayout);
		// The info panel takes the full width but only the height its rows need; the tree panel
		// below takes the remaining space.
		infoComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		// Fill it with model information.
		updateInfoPanel(infoComposite, traceTree.getRoot().getElement(), kindToScope, null);
		
		// Create view's tree pane and configure it.
		treeComposite = new Composite(container, SWT.NONE);
		final GridLayout treeViewerLayout = new GridLayout(1, true);
		treeViewerLayout.marginHeight = 0;
		treeViewerLayout.marginWidth = 0;
		treeViewerLayout.verticalSpacing = 0;
        treeComposite.setLayout(treeViewerLayout);
		treeComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Create the tree control. 
        treeViewer = createTreeViewer(treeComposite, traceTree);
        
        // Lay out the parent.
        parent.layout(true);
    }

	
	/**
	 * Create the tree viewer inside the given panel, replacing its previous children.
	 * 
	 * @param treePanel is the panel that receives the tree.
	 * @param traceTree is the input of the tree.
	 * @return the created tree viewer.
	 */
	private TreeViewer createTreeViewer(Composite treePanel, TraceTree traceTree) {
		
		// Dispose all children.
		for (Control oldTreeChild : treePanel.getChildren())
			oldTreeChild.dispose();
		
		// Tree creation.
		final Tree tree = new Tree(treePanel, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		// The tree has no SWT.MULTI style, so only one row can be selected at a time.
		final TreeViewer newTree = new TreeViewer(tree);

        // Add explicitly the layout data.
        final Control treeControl = newTree.getControl();
        // The panel uses GridLayout, so without this data the tree would not stretch to fill it.
        treeControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Initialize tooltips support.
		columnHelper = ElementToolTipSupport.create(newTree, ToolTip.NO_RECREATE);

		
		// -------------------------------------------------------------------------------------
		// Column:  ELEMENT
		// -------------------------------------------------------------------------------------
		final TreeViewerColumn elementColumnWrapper = new TreeViewerColumn(newTree,  SWT.LEFT);
        final TreeColumn elementColumn = elementColumnWrapper.getColumn();
        elementColumn.setAlignment(SWT.LEFT);
        elementColumn.setText("Element");
		elementColumn.setWidth(200);
		elementColumn.setMoveable(false);
        
        // Set up the label provider.
        elementColumnWrapper.setLabelProvider(new TraceLabelProvider(filterElement, traceTree, modelAccess, columnHelper));
        
        // Attached to the element column only; resizing the reference column does not trigger this
        // redraw.
        elementColumn.addControlListener(new TreeResizeListener(this, tree));
		
		// -------------------------------------------------------------------------------------
		// Column:  RELATION
		// -------------------------------------------------------------------------------------
		final TreeViewerColumn relationColumnWrapper = new TreeViewerColumn(newTree, SWT.RIGHT);
        TreeColumn relationColumn = relationColumnWrapper.getColumn();
        relationColumn.setAlignment(SWT.LEFT);
        relationColumn.setText("Reference");
        relationColumn.setWidth(100);
        relationColumn.setMoveable(false);

        // Set up the label provider.
        relationColumnWrapper.setLabelProvider(new TraceTreeToolTipProvider(modelAccess, columnHelper));
        
        // Set the color scheme.
        com.jalroria.mma.ui.common.LicenseCheck.applyLicenseBackground(newTree.getTree());
		
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		

		// -------------------------------------------------------------------------------------
		// Set-up the tree editor.
		// -------------------------------------------------------------------------------------
		newTree.setColumnProperties(new String[]{"Element", "Relation"});
		// These property names are what TreeCellModifier.canModify receives. "Relation" must stay
		// equal to the string it tests, even though the column is titled "Reference". The modifier
		// only forwards clicked cells to the controller and never allows editing.
		newTree.setCellModifier(new TreeCellModifier(this));

		// Set contents (and label providers) of the tree viewer.
        if (this.expandMode) {
            // The content provider depends on expandMode and must be in place before setInput
            // below. Changing the mode later goes through setExpandMode, which rebuilds the whole
            // viewer.
            newTree.setContentProvider(new FullTreeContentProvider(traceTree));
        } else {
            newTree.setContentProvider(new SimpleTreeContentProvider(traceTree));
        }

		// Receive double-click and reveal the element in the explorer.
		newTree.addDoubleClickListener(new TreeDoubleClickListener(this));
		
		// Set the processed tree as the new input of the tree viewer.
		newTree.setInput(traceTree);
		
		// Add context menu.
		addContextMenu(newTree);
				
		// Set up handling of selection of elements.
		newTree.addSelectionChangedListener(new TreeSelectionHighlighter(newTree, controller));
		
		// Expand the initial levels of the tree.
        if (this.expandMode) {
            // Full mode opens one level deeper at first: level 3 instead of level 2.
            newTree.expandToLevel(3);
        } else {
            newTree.expandToLevel(2);
        }
        
        // Completely refresh the view.
        treePanel.layout();
        // update() paints pending areas at once, so the new tree shows without waiting for the
        // event loop.
        treePanel.redraw();
        treePanel.update();

        // Return the element.
		return newTree;
	}
	
	
	/**
	 * @return trace tree that is the current input of the panel.
	 */
	TraceTree getInput() {
		return this.input;
	}
	
	
	/**
	 * @return true if the tree control is disposed.
	 */
	public boolean isDisposed() {
		return this.treeViewer.getControl().isDisposed();
	}
	
	
	/**
	 * Change the model the viewer shows.
	 * 
	 * @param traceTree - the new model to show.
	 */
	public void setInput(TraceTree traceTree) {
		
		// Rebuild the tree viewer and the info panel. 
		this.input = traceTree;
		// Rebuilds the viewer from scratch. createTreeViewer disposes the old tree, so expansion
		// and selection are not carried over.
		this.treeViewer = createTreeViewer(this.treeComposite, this.input);
		// A target is only known for a TargetPathTree. It becomes the "Filter" row of the info
		// panel; other inputs show no such row.
		EModelElement target = this.input instanceof TargetPathTree ? ((TargetPathTree)this.input).getTarget() : null;
		this.updateInfoPanel(this.infoComposite, this.input.getRoot().getElement(), this.input.getKind(), target);
	}

	
	/**
	 * Dispose the view.
	 */
	public void dispose() {
	}


	/**
	 * Attach context menu to the given tree.
	 * 
	 * @param tree	A tree viewer representing this panel.
	 */
	private void addContextMenu(final TreeViewer tree) {
		// Define menu manager with context menu extension.
		final MenuManager menuManager = new MenuManager("#PopupMenu");
		// Entries are removed before every showing, so the listener can fill the menu for the
		// current selection each time.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new TraceMenuListener(this));
		
		// Create context menu controller.
		final Menu menu = menuManager.createContextMenu(tree.getControl());
		tree.getControl().setMenu(menu);
	}	
	
	
	/**
	 * Add contains of the context menu of the tree to manager.
	 * 
     * @param menuManager
	 */
	@SuppressWarnings("unchecked")
    void fillContextMenu(IMenuManager menuManager) {
		
		// Retrieve selected node.
		final ISelection selection = this.treeViewer.getSelection();
        // The SWT items are needed because the actions work on a TreeItem, while the JFace
        // selection gives the model objects.
        final TreeItem[] items = this.treeViewer.getTree().getSelection();
		
		if (!(selection instanceof ITreeSelection))
			return;
		
		final ITreeSelection treeSelection = (ITreeSelection)selection;
		final List<Object> elements = treeSelection.toList();
		if (elements.size() != 1)
			return;
		
		final Object element = elements.get(0);
        // The actions take a single TreeItem, so a selection spanning more than one path or item
        // leaves the menu empty.
        if (treeSelection.getPaths().length != 1 || items.length != 1) 
        	return;

        final TreeItem selectedItem = items[0];
		
		if (element instanceof TraceNode) {
			final EModelElement target = ((TraceNode)element).getElement();
			final EModelElement parent = ((TraceNode)element).getParentElement();
			
			menuManager.add(new ShowPathDetailsAction(this, selectedItem));
			menuManager.add(new ExpandAllAction(this, selectedItem));
			menuManager.add(new CollapseAllAction(this, selectedItem));
			// Navigation is offered only when the parent element is not a HasKind.
			if(!(parent instanceof HasKind)){
				menuManager.add(new NavigateToElementAction(parent));
			}
			// Re-rooting is not offered when the input is a TargetPathTree.
			if (!(this.input instanceof TargetPathTree)) {
				menuManager.add(new SetAsRootAction(this, selectedItem));
			}
			menuManager.add(new FilterOnElementAction(this, target));
			
			MenuManager showInMatrix = new MenuManager("Show in Property Table View", Icons.PROPERTY_TABLE.imageDescriptor(), "com.jalroria.mma.tracetree.menu.table");
			// Both entries use the same action and differ only in its boolean flag. Each becomes a
			// submenu that is filled when shown.
			showInMatrix.add(createActionMenu(new ElementsOrRelationsAction(this, treeComposite.getDisplay(), selectedItem, true)));
			showInMatrix.add(createActionMenu(new ElementsOrRelationsAction(this, treeComposite.getDisplay(), selectedItem, false)));
			menuManager.add(showInMatrix);
			menuManager.add(createActionMenu(new ShowInMatrixAction(this, treeComposite.getDisplay(), selectedItem)));
			
			menuManager.add(new ShowInTraceDiagramAction(this, selectedItem));
		} else if (element instanceof RelationGroup) {
			final Metaclass kind = ((RelationGroup)element).getKind();
			
			menuManager.add(new ExpandAllAction(this, selectedItem));
			menuManager.add(new CollapseAllAction(this, selectedItem));
			// Kind filtering, like re-rooting, is left out for a TargetPathTree input.
			if (!(this.input instanceof TargetPathTree)) {
				menuManager.add(new FilterTreeAction(this, kind));
			}
		}
	}
	
	
	/**
	 * Collect the elements referenced by the expanded nodes below the given item.
	 * 
	 * @param selection
	 * @param isAllWanted
	 * @return the collected elements.
	 */
	Set getExpandedElements(TreeItem selection, boolean isAllWanted) {
		
		// Collect all nodes of the tree that are currently expanded.
		Object[] expandedNodeArray = this.treeViewer.getVisibleExpandedElements();
		Set expandedNodeSet = new HashSet();
		for (Object object : expandedNodeArray) {
			if (object instanceof TraceItem) {
				expandedNodeSet.add((TraceItem)object);
			}
		}
		
		// Filter only expanded nodes and return the result.
		Set expandedElements = new HashSet();
		// Starts from the children of the given item. With isAllWanted false, the item's own
		// element can still appear as the parent element of a child.
		this.collectExpandedElements(expandedNodeSet, expandedElements, selection.getItems(), isAllWanted);
		return expandedElements;
	}


	/**
	 * Collect recursively expanded items & elements into the second set.
	 * 
	 * @param traceItems is the set with collected expanded tree items.
	 * @param expandedElements is the collection of expanded elements.
	 * @param treeItems is an array of still unprocessed items.
	 * @param isAllWanted is true if method should collect all elements, from all expanded nodes.
	 */
	private void collectExpandedElements(Set traceItems, Set expandedElements, TreeItem[] treeItems, boolean isAllWanted) {

		// Items whose data is neither a TraceNode nor a RelationGroup are skipped together with
		// their subtrees. This includes items the viewer has not filled yet.
		for (TreeItem item : treeItems) {
			Object data = item.getData();
			if (data instanceof TraceNode) {
				if (isAllWanted) {
					// Add elements of every node.
					expandedElements.add(((TraceNode)data).getElement());
				} else {
					// Add the parent element of the node, when present. 
					EModelElement parent = ((TraceNode)data).getParentElement();
					// Nodes without a parent element add nothing in this mode.
					if (parent != null) expandedElements.add(parent);
				}
				
				// Also process the children.
				if (item.getExpanded() && traceItems.contains(item.getData())) {
					this.collectExpandedElements(traceItems, expandedElements, item.getItems(), isAllWanted);
				}
			} else if (data instanceof RelationGroup) {
				// Process the children.
				if (item.getExpanded() && traceItems.contains(item.getData())) {
					this.collectExpandedElements(traceItems, expandedElements, item.getItems(), isAllWanted);
				}
			}
		}
	}

	
	/**
	 * Change the content of the info panel.
	 * 
	 * @param infoPanel is the panel with information about scope of the tree.
	 * @param rootElement is a root element of the scope.
	 * @param rootKind is a defined kind of elements the rootElement.
	 * @param filterElement is the element that will be used to filter dependencies. It can be NULL.
	 */
	private void updateInfoPanel(Composite infoPanel, EModelElement rootElement, Metaclass rootKind, EModelElement filterElement) {

		// Dispose all children.
		for (Control oldTreeChild : infoPanel.getChildren())
			oldTreeChild.dispose();
		
		// Define the collection of items to place. Two by two: label and value. 
		final List<Object> items = new ArrayList<Object>();
		items.add("Direction");
		if (this.outgoing) {
			items.add("Outgoing");
		} else {
			items.add("Incoming");
		}
		// The leading spaces indent the rows that follow the direction row.
		items.add("   Selection");
		items.add(this.modelAccess.getName());
		// Path counts and depths are shown only when the traversal is a PathFinder.
		if(this.modelAccess instanceof PathFinder){
			items.add("   #Paths");
			items.add(Integer.toString(((PathFinder)this.modelAccess).getPathsFound()));
			items.add("   Min Depth");
			items.add(Integer.toString(((PathFinder)this.modelAccess).getShortestPath()));
			items.add("   Max Depth");
			items.add(Integer.toString(((PathFinder)this.modelAccess).getDeepestPath()));
		}
		// Here filterElement is the parameter, which hides the field of the same name. The
		// constructor passes null, and setInput passes the target of a TargetPathTree. The element
		// object itself is added as the value, not a text.
		if (filterElement != null) {
			items.add("   Filter");
			items.add(filterElement);
		}
		
		// Update the info panel.
		ItemPanels.addItems(this.controller, infoPanel, items);
		
		// Add a horizontal separator below the items.
		Label expandable = new Label(infoPanel, SWT.SEPARATOR | SWT.HORIZONTAL);
		// Fills the width so the separator spans the whole info panel.
		GridData expandableLayout = new GridData();
		expandableLayout.grabExcessHorizontalSpace = true;
		expandableLayout.horizontalAlignment = SWT.FILL;
		expandable.setLayoutData(expandableLayout);
		
        // Completely refresh the view.
        infoPanel.layout();
        infoPanel.redraw();
        infoPanel.update();
	}
	
	/**
	 * Root element of the current input; it follows setInput and setOutgoing.
	 */
	EModelElement getElement() {
		return this.input.getRoot().getElement();
	}


	/**
	 * @return the first selected node of the tree, or NULL if it is not a trace node.
	 */
	final TraceNode getSelectedNode() {
		// A tree viewer's selection is structured, so the cast holds. An empty selection gives a
		// null first element, and the method then returns null.
		IStructuredSelection selection = (IStructuredSelection)this.treeViewer.getSelection();
		Object element = selection.getFirstElement();
		if (element instanceof TraceNode) {
			return (TraceNode)element;
		} else {
			return null;
		}
	}


	/** 
	 * Set the new value of the expandMode property.
	 * 
	 * @param expandMode new value.
	 */
	void setExpandMode(boolean expandMode) {
		this.expandMode = expandMode;
		// Rebuilding through setInput is what applies the new content provider and the initial
		// expansion depth.
		setInput(this.input);
	}

	
	/**
	 * Collapse all elements of the view.
	 */
	void collapseAll() {
		this.treeViewer.collapseAll();
	}


	/**
	 * Expands all elements of the tree when the limit of nodes is not reached.
	 */
	void expandAll() {
		this.expandTree(null);
	}

	/**
	 * Expands the whole tree, or only the subtree of the given item, with a node limit set on the
	 * input. Both the normal path and the ViewException path end the loop, so a single pass runs,
	 * with a limit of 200 nodes.
	 */
	void expandTree(TreeItem treeItem) {
        boolean expansionFinished = false;
		final int MAX_NODES_LIMIT_STEP = 200;
        int maxNodesLimit = 0;
        
        while (expansionFinished == false) {
        	try {
                maxNodesLimit += MAX_NODES_LIMIT_STEP;
                this.input.setMaxNodes(maxNodesLimit);
                if (treeItem == null) {
                    this.treeViewer.expandToLevel(100);
                } else {
                    this.treeViewer.expandToLevel(treeItem.getData(), 100);
                }
                expansionFinished = true;
            }
	        catch (ViewException e) {
				// The exception's code is reported to the user as the node count.
				int maxNodes = e.getCode();
				CommonUi.showWarning(
	                    "Trace Tree Expansion",
	                    "There are more than " + Integer.toString(maxNodes) + " nodes in the tree.\n" +
	                    "The expansion is stoped. The displayed tree is not complete.");
	            expansionFinished = true;
	        }
        }
        // Resets the limit to one step, 200 nodes, for expansions done outside this method.
        this.input.setMaxNodes(MAX_NODES_LIMIT_STEP);
	}

	
	/**
	 * Change the direction of the trace.
	 * 
	 * @param outgoing is true if the outgoing relations are to be followed. If it is false then the incoming relations are  
     *	 used instead.
	 */
	public void setOutgoing(boolean outgoing) {
		this.outgoing = outgoing;
		TraceTree newInput;
		
		// A TargetPathTree is copied as a whole; other inputs are rebuilt from the same root
		// element and kind.
		if (this.input instanceof TargetPathTree) {
			newInput = new TargetPathTree((TargetPathTree)this.input);
		} else {
			// True builds a ModelTraceTree and false an OutgoingTrace, matching the type check in
			// the constructor.
			if (this.outgoing) {
				newInput = new ModelTraceTree(this.modelAccess, this.input.getRoot().getElement(), this.input.getKind());
			} else {
				newInput = new OutgoingTrace(this.modelAccess, this.input.getRoot().getElement(), this.input.getKind());
			}
		}
		// outgoing is set before this call, so the rebuilt info panel shows the new direction.
		this.setInput(newInput);
	}
	
    
    /**
     * Builds a submenu that is emptied before every showing and handed to a
     * RelatedElementsMenuListener for the given source.
     */
    private MenuManager createActionMenu(TraceNodeMenuSource menuSource) {
        MenuManager menuManager = new MenuManager(menuSource.getLabel(), menuSource.imageDescriptor(), null);
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(new RelatedElementsMenuListener(this, menuSource, treeViewer));
        return menuManager;
    }
    
    
	/**
	 * Group elements in given set by their public parent kind.
	 * 
	 * @param allItems
	 *            is the set of elements to group.
	 * @return a map of sets of elements by their public kind.
	 */
	final Map groupByParent(Set allItems) {
		// Raw map from public Metaclass to a set of elements. Every item must be an EModelElement,
		// or the cast below fails. Elements without a kind are left out.
		final Map groupedItems = new HashMap();
		
		for (Iterator iterator = allItems.iterator(); iterator.hasNext();) {
			EModelElement element = (EModelElement)iterator.next();
			Metaclass kind = ActivationManager.getInstance().getKind(element);
			if (kind == null)
				continue;
			
			// Elements whose kinds share a public metaclass fall into the same group.
			Metaclass publicKind = kind.getPublicMetaclassOrSelf();
			
			Set groupContents = (Set)groupedItems.get(publicKind);
			if (groupContents == null) {
				groupContents = new HashSet();
				groupedItems.put(publicKind, groupContents);
			}
			groupContents.add(element);
		}
		
		return groupedItems;
	}
    
    
    Traversal getModelAccess() {
        return this.modelAccess;
    }

}
