package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.Metaclass;

/**
 * An interface that allows to delegate actions to the item's owner.
 */
public interface ItemActionHandler {
	/**
	 * Returns true if an action toward the given leaf item should be added to the context menu of
	 * the owner. This allows the owner of the menu to control
	 * the visibility of leaf items dynamically.
	 *
	 * @param leafItem The leaf item whose visibility we want to know
	 * @return <code>true</code> if the item should be added to the menu
	 */
	boolean isVisible (Metaclass leafItem);

	/**
	 * Executes an action for the given leaf item.
	 *
	 * @param leafItem The leaf item for which an action was executed
	 */
	void execute(Metaclass leafItem);
}
