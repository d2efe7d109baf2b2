/*
 * Gives a do-nothing IItemSelection: it has no diagram, view, source or target item, refuses
 * additions and reports an empty selected-item set, so callers can use it where no selection
 * exists.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.tooladapters.IItemSelection;

import java.util.Collections;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.View;

final class EmptyItemSelection implements IItemSelection {

	final MainContextMenuFactory factory;

	EmptyItemSelection(MainContextMenuFactory mainContextMenuFactory) {
		factory = mainContextMenuFactory;
	}

	@Override
	public boolean addToDiagram(EModelElement t) {
		// False tells the caller that nothing was added to a diagram.
		return false;
	}

	@Override
	public View getView(EModelElement t) {
		return null;
	}

	@Override
	public EModelElement getTargetItem() {
		return null;
	}

	@Override
	public EModelElement getSourceItem() {
		return null;
	}

	@Override
	public EModelElement getDiagram() {
		return null;
	}

	@Override
	public Set getSelectedItems() {
		// Returns an immutable empty set, so callers can iterate it without a null check but must
		// not add to it.
		return Collections.emptySet();
	}
}
