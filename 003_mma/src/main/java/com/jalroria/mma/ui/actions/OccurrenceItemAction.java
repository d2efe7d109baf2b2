package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ImageProvider;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * Occurrence actions.
 */
class OccurrenceItemAction extends Action {

	/** The current Metaclass to be set. */
	private final Metaclass modelItem;

	/** The Set of model items to be iterated. */
	private final Set occurrenceSet;

	/** The image descriptor of the action. */
	private final ImageDescriptor imageDescriptor;

	/**
	 * The owning menu performs the actual "Change To" work.
	 */
	final OccurrenceRelationMenu owner;
	
	/**
	 * Sets properties and default values.
	 * 
	 * @param newItem
	 *            The current Metaclass to be set.
	 * @param modelItems
	 *            The set of model items to be iterated.
	 */
	public OccurrenceItemAction(final OccurrenceRelationMenu owner, final Set modelItems,
            final Metaclass newItem, final Shell shell) {
		super();
		this.owner = owner;
		
		// set text and image
		setText(newItem.getName());
		// The image is resolved through the shell's display, so the shell must not be null.
		imageDescriptor = ImageProvider.getElementImageDescriptor(shell
				.getDisplay(), newItem);
		setImageDescriptor(imageDescriptor);
		modelItem = newItem;
		// This keeps the menu's selectedItems set itself, so the set contents seen at run time are
		// the ones used.
		occurrenceSet = modelItems;
	}

	/**
	 * Runs the action (changes object to different type).
	 */
	public void run() {
		// Hands the selected items and the chosen metaclass to the subclass's applyToElement.
		owner.applyToElement(occurrenceSet, modelItem);
	}
}
