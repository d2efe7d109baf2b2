package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.ModelPageHelper;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Menu for change-to action.
 */
class ChangeToElementAction extends Action {

	/** The current Metaclass to be set. */
	private final Metaclass modelItem;

	private final EModelElement element;

	final ChangeToMenu parentMenu;

	/**
	 * Sets properties and default values.
	 * 
	 * @param newItem
	 *            The current Metaclass to be set.
	 */
	public ChangeToElementAction(ChangeToMenu parentMenu, final Metaclass newItem, EModelElement element) {
		super();
		this.parentMenu = parentMenu;

		// set text and image
		setText(newItem.getName());
		// The image is resolved through the display of the shell that is active when the menu is
		// built.
		setImageDescriptor(ImageProvider.getElementImageDescriptor(CommonUi.getActiveShell2().getDisplay(),
				newItem));
		modelItem = newItem;
		this.element = element;
	}

	/**
	 * Runs the action (changes object to different type).
	 */
	public void run() {
		// The change is made through the page editor opened for the element and the chosen
		// metaclass.
		ModelPageHelper.openPageEditor(element, modelItem);
	}
}
