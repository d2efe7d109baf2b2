/*
 * Base for sources that collect into matches each element the filter maps to. The walk covers a
 * current element and everything reached from it through related elements. The constructor runs
 * refresh at once, and any selected item replaces the element and recomputes the matches.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.detail.ElementFilter;
import com.jalroria.mma.ui.views.matrix.content.AbstractMatrixContent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

abstract class RelationshipMatrixSource extends AbstractMatrixContent {

	final ElementFilter filter;
	protected EModelElement element;
	private final boolean transitive;

	public RelationshipMatrixSource(EModelElement target, ElementFilter filter, boolean transitive) {
		this.filter = filter;
		element = target;
		this.transitive = transitive;
		// refresh runs from the constructor, so an override executes before the subclass fields
		// are assigned.
		refresh();
	}

	public Object getSelection() {
		return filter.getLabel();
	}

	public Object getElements() {
		return element;
	}

	public String getRejectionMessage(EModelElement item) {
		element = item;
		refresh();
		return null;
	}

	public void refresh() {
		matches = new HashSet();
		collectRelated(element, filter, matches);
	}

	protected void collectRelated(EModelElement user, ElementFilter filter, Set collected) {
		EModelElement src = filter.filter(user);
		if(src != null) {
			collected.add(src);
		}

		// The transitive flag is passed to getRelatedElements at every level of the recursion.
		Set children = ModelElementAccess.getRelatedElements(user, transitive);
		for(Iterator iter = children.iterator(); iter.hasNext();) {
			collectRelated((EModelElement) iter.next(), filter, collected);
		}
	}

	public boolean isSelectionBased() {
		return true;
	}

}
