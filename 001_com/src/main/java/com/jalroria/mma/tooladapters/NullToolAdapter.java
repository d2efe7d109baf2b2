/*
 * Stands in for a tool adapter when no real one applies: ToolAccess hands it out when the tool
 * name is not TOOL_NAME_RSA, when the real-time support preference is off, or when the explorer
 * view check during loading does not match. Lookups answer null, checks answer false, and
 * notifications and related-element collection leave their arguments untouched.
 */
package com.jalroria.mma.tooladapters;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ItemProperties;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class NullToolAdapter implements ToolAdapter {

	public NullToolAdapter() {
	}

	public void collectRelated(EModelElement element, Set result) {
	}

	public EModelElement findElement(EModelElement element, ItemKind kind, ItemProperties holder) {
		return null;
	}

	public EModelElement getCopy(EModelElement element) {
		return null;
	}

	public EModelElement getOwner(EModelElement element) {
		return null;
	}

	public EModelElement getSource(EModelElement element) {
		return null;
	}

	public boolean hasMark(EModelElement element, MarkKind mark) {
		return false;
	}

	public boolean isManaged(EModelElement element) {
		return false;
	}

	public ItemKind getItemKind(EModelElement element) {
		return null;
	}

	public Object getMarkValue(EModelElement element, MarkKind mark) {
		return null;
	}

	public boolean isRelated(EModelElement element1, EModelElement element2) {
		return false;
	}

	public boolean matchesItemKind(EModelElement element, ItemKind kind) {
		return false;
	}

	public boolean setMarkValue(EModelElement element, MarkKind mark, Object value) {
		return false;
	}

	public boolean isDiagramElement(EModelElement element) {
		return false;
	}

	public boolean isEditable(EModelElement element) {
		return false;
	}

	public void onElementChanged(EModelElement element) {
	}

	/**
	 * Unlike the other lookups, this hands back the same element instead of null, so callers that
	 * resolve an element before using it still get one.
	 */
	public EModelElement resolveElement(EModelElement element) {
		return element;
	}

}
