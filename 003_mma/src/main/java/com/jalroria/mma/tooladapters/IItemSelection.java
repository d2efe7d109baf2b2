package com.jalroria.mma.tooladapters;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Current selection of the shape editors and diagram.
 * 
 */
public interface IItemSelection {

	/**
	 * @return The item of source shape
	 */
	EModelElement getSourceItem();

	/**
	 * @return The target shape of a connector shape
	 */
	EModelElement getTargetItem();
	
	/**
	 * @return The tool's diagram form hosting this current selection
	 */
	EModelElement getDiagram();

	/**
	 * @return The tool's selected model elements
	 */
	Set getSelectedItems();
	
	/**
	 * @param item The item
	 * @return The view associated with the specified item or null if not found at the current selection
	 */
	View getView(EModelElement item);

	/**
	 * Add an item to diagram (optional)
	 * @param item Item to add
	 * @return Whether the item has been added
	 */
	boolean addToDiagram(EModelElement item);
	
}
