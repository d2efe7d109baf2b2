/*
 * Sets up the type selection page for changing an existing element's type. The constructor passes
 * the element and the candidate types to TypeSelectionPage, and writes the title and description
 * from the element's current kind and category. It then attaches a ChangeWizardNode that carries
 * the flag on to the change wizard.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.Icons;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Selection page for the new type of an existing element.
 * 
 * 
 */
class ChangePage extends TypeSelectionPage {
	
	public ChangePage(EModelElement element, Set items, boolean flag) {
		super(element, items);
		Metaclass root = ActivationManager.getInstance().getKind(element);
		String elementName = ModelElementHelper.getDisplayName(element);
		String categoryName = ModelElementAccess.getItemKind(element).getCategory().getName();
		
		// A non-empty name is quoted with a leading space so it slots into the message, e.g. "Foo"
		// becomes " 'Foo'"; an empty name adds nothing.
		if (! "".contentEquals(elementName)) { elementName = " '" + elementName + "'"; }
		
		// With no current kind from ActivationManager the text names only the category; with one
		// it names that kind, e.g. "Select a new valid X type to which Y 'Foo' is to be adapted."
		if (root == null) {
			setTitle("Adapt to a valid " + categoryName + " type");
			String message = "Select a valid " + categoryName + " type to which the "
				+ ModelElementAccess.getItemKind(element)
					.getCategory().getName()
				+ elementName + " is to be adapted.";
			setDescription(message);
		} else {
			setTitle("Adapt to new " + categoryName + " type");
			String message = "Select a new valid " + categoryName + " type to which "
				+ root.getName() + elementName +" is to be adapted.";
			setDescription(message);
		}
		
		setImageDescriptor(Icons.changeIcon.getDescriptor());
		
		attachWizardNode(new ChangeWizardNode(this, this, flag));
	}
}
