/*
 * Filters candidate objects for selection. Without a reference element it accepts model elements
 * whose item kind is instance specification; with one it accepts elements that matchesValue pairs
 * with it. The prompt text follows the same two cases.
 */
package com.jalroria.mma.ui.dialog;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.dialogs.ElementFilter;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Accepts instance specifications, or only instances of the given element when one is set.
 */
public class InstanceSpecificationCriterion extends ElementFilter {
	private final EModelElement element;

	public InstanceSpecificationCriterion(final EModelElement element) {
		this.element = element;
	}
	@Override
	public boolean matchesItem(final Object object) {
		if (object instanceof EModelElement) {
			if (this.element == null) {
			return UmlItemKinds.INSTANCE_SPECIFICATION.equals(ModelElementAccess
				.getItemKind((EModelElement) object));
			} else {
				return ModelElementAccess
				.matchesValue((EModelElement) object,
					element);
			}
		} else {
			// Anything that is not an EModelElement, null included, is rejected.
			return false;
		}
	}

	@Override
	public String getMessage() {
		if (this.element == null) {
			return "Select an instance specification";
		} else {
			// For example, an element displayed as Person gives "Select an instance of Person".
			return new StringBuilder("Select an instance of ").append(ModelElementAccess.getDisplayName(element)).toString();
		}

	}

}
