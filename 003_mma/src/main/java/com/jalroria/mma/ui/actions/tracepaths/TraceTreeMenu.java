/*
 * Builds the "Show in Trace Tree View" context submenu for a single selected model element. The
 * constructor adds an Outgoing section and an Incoming section. Each holds one action per
 * referenced metaclass, then trace-view actions for the filtered view contents that have hits,
 * then path actions chosen from the element's diagram ancestry. A section's submenu is created on
 * its first content, and groups are separated by dividers. When the selection is not exactly one
 * item, the element is not in the model, or both sections stay empty, a single EmptyMenuAction
 * stands in.
 */
package com.jalroria.mma.ui.actions.tracepaths;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.KindThenNameComparator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.TraceDiagrams;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.actions.EmptyMenuAction;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.CompositionsViewContent;
import com.jalroria.mma.ui.views.context.FilteredViewContent;
import com.jalroria.mma.ui.views.context.GeneralizationsViewContent;
import com.jalroria.mma.ui.views.context.InterfaceConnectionsViewContent;
import com.jalroria.mma.ui.views.context.ReferencesViewContent;
import com.jalroria.mma.ui.views.context.RelationshipsViewContent;
import com.jalroria.mma.ui.views.tracetree.TraceTreeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;

public class TraceTreeMenu extends MenuManager
{
    final private IItemSelection selection;
    final private EModelElement sourceElement;

    public TraceTreeMenu(IItemSelection selection)
    {
        super("Show in Trace Tree View", Icons.traceTree.getImageDescriptor(), null);
        // Both final fields are assigned before the early return below, as Java requires on every
        // exit of the constructor.
        sourceElement = selection.getSourceItem();
        this.selection = selection;
        
        // Zero or several selected items get only the placeholder entry.
        if (selection.getSelectedItems().size() != 1)
        {
            add(new EmptyMenuAction());
            return;
        }
        
        if (ModelHelper.isInModel(sourceElement))
        {
        	// Outgoing is built first so that its submenu appears above Incoming.
        	boolean outgoingAdded = addReferenceSection("Outgoing References", 
        							ModelReferenceFilter.allReferences.getOutgoing(sourceElement), 
        							true, Icons.outgoingReferences.getImageDescriptor());
        	// The incoming section is always built, since its call is the first operand of &&. The
        	// placeholder is added only when both sections returned false.
        	if (!addReferenceSection("Incoming References", 
        						ModelReferenceFilter.allReferences.getIncoming(sourceElement), 
        						false, Icons.incomingReferences.getImageDescriptor()) &&
        		!outgoingAdded)
        		add(new EmptyMenuAction());
        }
        else
            add(new EmptyMenuAction());
    }

	/**
	 * Callback for ReferenceKindAction. It clears the view's message first, then passes null as
	 * the fourth argument to showTrace.
	 */
	void showTraceTree(ModelReferenceFilter filter, EModelElement source, Metaclass category, boolean outgoing)
	{
		TraceTreeView.clearMessage();
		TraceTreeView.instance.showTrace(filter,source,category,null,outgoing);
	}

    /**
     * Maps each referenced element to its public metaclass, drops elements with no kind, and
     * returns the distinct kinds sorted by KindThenNameComparator. For example, three references
     * whose kinds share two public metaclasses yield two menu entries.
     */
    private List collectReferenceKinds(Collection refs)
    {
        Set kinds = new HashSet();
        for (Iterator iterator = refs.iterator(); iterator.hasNext();)
        {
            EModelElement item = (EModelElement) iterator.next();
            Metaclass kind = ActivationManager.getInstance().getKind(item);
            if (kind != null)
            {
                kinds.add(kind.getPublicMetaclassOrSelf());
            }
        }
        List sortedKinds = new ArrayList(kinds);
        Collections.sort(sortedKinds, new KindThenNameComparator());
        return sortedKinds;
    }
    
    // returns true if part was added
    @SuppressWarnings("unchecked")
    private boolean addReferenceSection(String title, Set allElements, boolean outgoing, ImageDescriptor id)
    {
        MenuManager menu = null;
    	// A non-empty reference set creates the submenu up front, even if every element lacks a
    	// kind and no entry follows.
    	if (!allElements.isEmpty())
    	{	
	    	menu = new MenuManager(title,id,"");
	    	add(menu);
	    	for(Iterator it = collectReferenceKinds(allElements).iterator(); it.hasNext();)
	    	{
	    		Metaclass elementKind = (Metaclass)it.next();
	    		menu.add(new ReferenceKindAction(this, sourceElement, elementKind, outgoing));
	    	}
    	}
        // Trace-view actions are collected first, so the submenu and its separator are added only
        // if at least one view has elements in this direction.
        List actions = new ArrayList();
        addTraceViewAction(actions, new GeneralizationsViewContent(), sourceElement, outgoing);
        addTraceViewAction(actions, new CompositionsViewContent(), sourceElement, outgoing);
        addTraceViewAction(actions, new RelationshipsViewContent(), sourceElement, outgoing);
        addTraceViewAction(actions, new ReferencesViewContent(), sourceElement, outgoing);
        addTraceViewAction(actions, new InterfaceConnectionsViewContent(), sourceElement, outgoing);
        if (!actions.isEmpty())
        {
        	menu = getOrCreateSubMenu(menu, title, id);
            for (Iterator iterator = actions.iterator(); iterator.hasNext();)
            {
                Action action = (Action) iterator.next();
                menu.add(action);
            }
        }
        
        // The ancestors of the source element's diagram view: index 0 is read as the top element,
        // and the last entry is the element whose kind picks the path actions.
        List ancestors = TraceDiagrams.getAncestorElements(selection.getView(sourceElement));
        if (!ancestors.isEmpty())
        {
            EModelElement element = (EModelElement) ancestors.get(ancestors.size() - 1);
            EModelElement topElement = (EModelElement) ancestors.get(0);
            ItemKind kind = ModelElementAccess.getItemKind(element);
            // Inside a capsule, a port gets port-connection paths and a property gets
            // part-connection paths, explicit first and then potential. Any other kind inside a
            // capsule gets none, even a state machine or activity node.
            if (TypeMarkWriter.isCapsule(topElement))
            {
            	if (UmlItemKinds.PORT.equals(kind))
            	{
                	menu = getOrCreateSubMenu(menu, title, id);
	                // The ancestors list itself is handed to each action, and each action reads
	                // index 0 as its element.
	                menu.add(new PortConnectionPathAction(ancestors, outgoing, false));
	                menu.add(new PortConnectionPathAction(ancestors, outgoing, true));
	            } 
	            else if (UmlItemKinds.isProperty(kind))
	            {
                	menu = getOrCreateSubMenu(menu, title, id);
	                menu.add(new PartConnectionPathAction(ancestors, outgoing, false));
	                menu.add(new PartConnectionPathAction(ancestors, outgoing, true));
	            }
	        }
            else if (UmlItemKinds.isStateMachineNode(kind))
            {
            	menu = getOrCreateSubMenu(menu, title, id);
                menu.add(new StateMachinePathAction(ancestors, outgoing));
            }
            else if (UmlItemKinds.isActivityNode(kind))
            {
            	menu = getOrCreateSubMenu(menu, title, id);
            	// Only the variant with both filter flags false is offered here.
            	menu.add(new ActivityFlowPathAction(ancestors, outgoing,false, false));
            }
        }
        if (menu != null)
        	return true;
        return false;
    }
    
    /**
     * Returns the given submenu, creating and attaching it if it is null. If it already has items,
     * a separator is appended first, so each later group starts under a divider.
     */
    private MenuManager getOrCreateSubMenu(MenuManager menu, String title, ImageDescriptor id)
    {
    	if (menu == null)
    	{
	        menu = new MenuManager(title,id,"");
	        add(menu);
	    }
	    else if (menu.getItems().length > 0)
	    {
	    	menu.add(new Separator());        	
	    }
	    return menu;
    }
    
    @SuppressWarnings("unchecked")
    private void addTraceViewAction(List actions, FilteredViewContent view, EModelElement sourceElement, boolean outgoing)
    {
    	// The direction picks getOutgoing or getIncoming, and a view with nothing in that
    	// direction adds no action.
    	Collection elements = outgoing ? view.getOutgoing(sourceElement) : view.getIncoming(sourceElement);
		if (!elements.isEmpty())
			actions.add(new TraceViewAction(this, view, sourceElement, outgoing));
    }
    
}
