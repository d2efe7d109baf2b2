package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Set;

import org.eclipse.jface.action.Action;

/**
 * Occurrence actions.
 */
class ShowAllOccurrencesAction extends Action {

	/**
	 * This holds the set passed in by the menu, not a copy.
	 */
	private final Set occurrences;

	final OccurrenceRelationMenu owner;

	/**
	 * Sets properties and default values.
	 * 
	 * @param modelItems
	 *            The set of model items to be iterated.
	 */
	public ShowAllOccurrencesAction(final OccurrenceRelationMenu owner, final Set modelItems) {
		super();
		this.owner = owner;
		occurrences = modelItems;

		// set text
		setText("Show all Occurrences");
	}

	/**
	 * Runs the action (show all occurrences).
	 */
	public void run() {
		

		// Nothing happens for an empty set. Only one kind, taken in hash order, is rechecked
		// against isApplicable before every kind is handed to the menu.
		if (!occurrences.isEmpty() && owner.isApplicable((Metaclass) occurrences.iterator().next())) {
			owner.showAllOccurrences(occurrences);
		}
	}
}
