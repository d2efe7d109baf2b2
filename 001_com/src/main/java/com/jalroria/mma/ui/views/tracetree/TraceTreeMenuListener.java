/*
 * Fills a context menu each time it opens. The presenter groups the provider's related elements by
 * type, and one action per type is added, in the order RelationComparator gives. When the provider
 * asks for a separator, a final action with a null type, covering all the elements, follows it.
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

final class TraceTreeMenuListener implements IMenuListener {

	private final TraceNodeMenuSource provider;
	
	final TraceTreePanel presenter;

	TraceTreeMenuListener(TraceTreePanel presenter, TraceNodeMenuSource provider, TreeViewer viewer) {
		this.presenter=presenter;
		this.provider=provider;
	}
	
	public void menuAboutToShow(IMenuManager manager) {
		Set elements=provider.getRelatedElements();
		Map grouping=presenter.groupByParent(elements);
		List types=new ArrayList(grouping.keySet());
		Collections.sort(types,new RelationComparator(this));
		for (Iterator i=types.iterator(); i.hasNext();) {
			Metaclass type=(Metaclass)i.next();
			Set relatedElements=(Set)grouping.get(type);
			// Types with an empty group get no menu entry.
			if (!relatedElements.isEmpty()) {
				manager.add(provider.createAction(presenter.treeComposite.getDisplay(),type,relatedElements));
			}
		}
		if (provider.hasSeparator()) {
			manager.add(new Separator());
			manager.add(provider.createAction(presenter.treeComposite.getDisplay(),null,elements));
		}			
	}
}
