package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.emf.ecore.EModelElement;

/**
 * An element filter that accepts elements of a certain type.
 */
public class TypedElementFilter extends ElementFilter {

	private final MetaClass elementType;
	private final EModelElement container;

	public TypedElementFilter(MetaClass elementType, EModelElement context) {
		this.elementType = elementType;
		// The owner of the context is excluded, not the context itself. It is looked up once, at
		// construction.
		container = ModelElementAccess.getOwnerElement(context);
	}

	/**
	 * Returns a descriptive message.
	 *
	 * @return String
	 */
	@Override
	public String getMessage() {
		// The article "a" is used for every type name.
		return "Select a " + elementType.getName();
	}

	/**
	 * Returns whether the given element matches the element type; the owner of the context element is excluded.
	 * @param element The element to test.
	 * @return true if the element matches, false otherwise.
	 */
	@Override
	public boolean matchesItem(Object element) {
		// The exclusion is by identity. Anything that is not an EModelElement is rejected.
		if (element instanceof EModelElement && element != container) {
			return ModelElementHelper.matchesClassifier((EModelElement) element, elementType);
		}
		return false;
	}
}
