/*
 * Provides an ElementAccess that recognizes no element and changes nothing. Every boolean query
 * and setMark return false, setDiagrams and removeItem do nothing, and every lookup except
 * getDiagramOf, as well as createItem, returns null. Callers given this adapter must therefore
 * handle null results from the getters and from createItem.
 */
package com.jalroria.mma.tooladapters;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ItemProperties;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Element access that supports nothing: queries answer false or null,
 * changes are ignored.
 */
class NullToolAdapter implements ElementAccess {

	@Override
	public boolean isDiagram(EModelElement item) {
		return false;
	}

	@Override
	public boolean hasMark(EModelElement item, MarkKind mark) {
		return false;
	}

	@Override
	public boolean isItemOfKind(EModelElement item, ItemKind kind) {
		return false;
	}

	@Override
	public boolean isMarked(EModelElement item) {
		return false;
	}

	@Override
	public void setDiagrams(EModelElement container,
			Set importedDiagrams) {
	}

	@Override
	public ItemKind getItemKind(EModelElement item) {
		return null;
	}

	@Override
	public Object getMark(EModelElement item, MarkKind mark) {
		return null;
	}

	@Override
	public EModelElement getOwner(EModelElement item) {
		return null;
	}

	/**
	 * This is the one lookup that returns its argument instead of null, so code asking for an
	 * element's diagram gets the element itself back, or null for a null argument.
	 */
	@Override
	public EModelElement getDiagramOf(EModelElement item) {
		return item;
	}

	@Override
	public EModelElement createItem(EModelElement parent, ItemKind kind,
			ItemProperties properties) {
		return null;
	}

	@Override
	public boolean isMarkable(EModelElement item) {
		return false;
	}

	@Override
	public boolean isRelated(EModelElement item, EModelElement element) {
		return false;
	}

	@Override
	public boolean setMark(EModelElement item, MarkKind mark, Object value) {
		return false;
	}

	@Override
	public EModelElement getContainer(EModelElement item) {
		return null;
	}

	@Override
	public void removeItem(EModelElement item) {
		
	}

	@Override
	public EModelElement getRootItem(EModelElement item) {
		return null;
	}

}
