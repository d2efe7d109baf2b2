package com.jalroria.mma.tooladapters;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ItemProperties;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Tool-specific view of model elements, including marks, item kinds, copies, sources and
 * relations. ToolAccessRegistry.getToolAdapter returns either the loaded adapter or a NullToolAdapter, so
 * callers must cope with null and false results.
 */
public interface ToolAdapter {

	void collectRelated(EModelElement element, Set result);

	EModelElement findElement(EModelElement element, ItemKind kind, ItemProperties holder);

	EModelElement getCopy(EModelElement element);

	EModelElement getOwner(EModelElement element);

	EModelElement getSource(EModelElement element);

	boolean hasMark(EModelElement element, MarkKind mark);

	boolean isManaged(EModelElement element);

	ItemKind getItemKind(EModelElement element);

	Object getMarkValue(EModelElement element, MarkKind markKind);

	boolean isRelated(EModelElement element1, EModelElement element2);

	boolean matchesItemKind(EModelElement element, ItemKind itemKind);

	boolean setMarkValue(EModelElement element, MarkKind mk, Object value);

	boolean isDiagramElement(EModelElement e);

	boolean isEditable(EModelElement currentElement2);

	void onElementChanged(EModelElement modified);

	/**
	 * NullToolAdapter returns the argument itself.
	 */
	EModelElement resolveElement(EModelElement modifiedElement);

}
