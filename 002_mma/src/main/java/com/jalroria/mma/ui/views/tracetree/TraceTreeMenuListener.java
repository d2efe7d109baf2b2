/*
 * Fills the menu each time it opens with actions for a trace node's children. There is one action
 * per metaclass group, in ElementComparator order, then a separator and one action covering all
 * children.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.TreeViewer;

final class TraceTreeMenuListener implements IMenuListener {
    final TraceTreePanel panel;

    private final TraceNode node;
    

    TraceTreeMenuListener(TraceTreePanel panel, TraceNode node, TreeViewer treeContent) {
        this.panel = panel;
        this.node = node;
    }

	public void menuAboutToShow(IMenuManager men) {
	    Set children = node.getChildren();
	    // The groups are recomputed from the node's current children on every showing, so the menu
	    // follows changes to those children.
	    Map groups = panel.groupByRoot(children);
	    List keys = new ArrayList(groups.keySet());
	    Collections.sort(keys, new ElementComparator(this));

	    for (Iterator i = keys.iterator(); i.hasNext();) {
	        Metaclass entry = (Metaclass) i.next();
	        Set items = (Set) groups.get(entry);
	        // Empty groups get no entry.
	        if (!items.isEmpty())
	            men.add(node.createAction(panel.treeComposite.getDisplay(), entry, items));	        
	    }

	    // The action covering all children is created with a null metaclass.
	    if (node.hasChildren()) {
	        men.add(new Separator());
	        men.add(node.createAction(panel.treeComposite.getDisplay(), null, children));	        
	    }
	}
}
