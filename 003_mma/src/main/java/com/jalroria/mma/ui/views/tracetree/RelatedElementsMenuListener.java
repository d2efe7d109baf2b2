/*
 * Fills a related-elements menu each time it is about to open. It takes the provider's related
 * element set, has the owner panel group it by metaclass, and adds one provider action per
 * non-empty group. The groups are sorted by ElementComparator. When the provider asks for a
 * separator, it then adds one action covering the whole set.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Listener which populates the related elements menu when requested. Depending on the type of
 * provider the options present will differ.
 * 
 */
final class RelatedElementsMenuListener implements IMenuListener {
    private final TraceNodeMenuSource provider;
	final TraceTreePanel owner;

	RelatedElementsMenuListener(TraceTreePanel owner, TraceNodeMenuSource provider,TreeViewer viewer) {
		super();
		this.owner = owner;
		this.provider = provider;
	}

	public void menuAboutToShow(final IMenuManager manager) {
		Set elements = provider.getRelatedElements();
		
        // Keys are Metaclass objects and values are the Sets of elements for each one; the casts
        // below depend on that.
        Map categoryMap = owner.groupByParent(elements);
        List items = new ArrayList(categoryMap.keySet());
        // Sorting makes the entries follow category name, then metaclass name, instead of map
        // order.
        Collections.sort(items, new ElementComparator(this));
        for (Iterator i = items.iterator(); i.hasNext();) {
            Metaclass subItem = (Metaclass) i.next();
            Set subElements = (Set) categoryMap.get(subItem);
            // Empty groups get no menu entry.
            if (!subElements.isEmpty()) {
                manager.add(provider.createAction(owner.treeComposite.getDisplay(), subItem, subElements));
            }
        }
        
        if (provider.hasSeparator()) {
        	manager.add(new Separator());
            // A null metaclass asks the provider for the action over all related elements, not one
            // group.
            manager.add(provider.createAction(owner.treeComposite.getDisplay(), null, elements));
        }        
	}

}
