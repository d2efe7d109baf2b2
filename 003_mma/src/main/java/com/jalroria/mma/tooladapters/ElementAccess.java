package com.jalroria.mma.tooladapters;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ItemProperties;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Interface for accessing and managing the marks and structure of tool items.
 * 
 */
public interface ElementAccess {
	
	/**
	 * @param item Item
	 * @return The kind of given item
	 */
	ItemKind getItemKind(EModelElement item);

	/**
	 * @param item The item
	 * @param mark Name of mark
	 * @return The value of specified mark
	 */
	Object getMark(EModelElement item, MarkKind mark);

	/**
	 * @param item Some item
	 * @return Its owner element at the tool's model
	 */
	EModelElement getOwner(EModelElement item);
	
	/**
	 * @param item Item
	 * @return Tool-specific container of item
	 */
	EModelElement getContainer(EModelElement item);
	
	/**
	 * @param item A diagram node
	 * @return The diagram employing the given node
	 */
	EModelElement getDiagramOf(EModelElement item);
	
	/**
	 * Set a mark value to an item.
	 * @param item The item to change
	 * @param mark Mark name
	 * @param value New value to use
	 * @return True iff mark has been changed as required
	 */
	boolean setMark(EModelElement item, MarkKind mark, Object value);

	/**
	 * @param item The item
	 * @param itemKind Item kind
	 * @return Whether the item is of the specified kind
	 */
	boolean isItemOfKind(EModelElement item, ItemKind itemKind);
	
	/**
	 * @param item The item
	 * @return Whether the item is marked
	 */
	boolean isMarked(EModelElement item);
	
	/**
	 * Create a new element and return it.
	 * @param owner Element owning the new item
	 * @param kind Kind of item
	 * @param properties Properties of the item to be created
	 * @return A new element
	 */
	EModelElement createItem(EModelElement owner, ItemKind kind, ItemProperties properties);
	
	/**
	 * @param item The item
	 * @return True iff specified element is a valid mark target
	 */
	boolean isMarkable(EModelElement item);

	/**
	 * @param item1 An item
	 * @param item2 An item
	 * @return Whether elements are related
	 */
	boolean isRelated(EModelElement item1, EModelElement item2);
	
	/**
	 * @param item The item
	 * @return Whether item is a diagram
	 */
	boolean isDiagram(EModelElement item);
	
	/**
	 * Set the diagram set of the specified item.
	 * @param item The item
	 * @param items The diagram set of the item
	 */
	void setDiagrams(EModelElement item, Set items);
	
	/**
	 * @param item Some item
	 * @param markId Mark identifier
	 * @return Whether item has the specified mark
	 */
	boolean hasMark(EModelElement item, MarkKind markId);
	
	/**
	 * @param item Some item
	 * @return Root item of the tool model
	 */
	EModelElement getRootItem(EModelElement item);

	/**
	 * Delete an item (remove it completely from the associated model)
	 * @param item Item to remove
	 */
	void removeItem(EModelElement item);

}
