/*
 * Filters model elements for a selection dialog. select returns true for every namespace element
 * whatever its class, and hands other EModelElements to matchesItem. matchesItem requires an
 * instance of the EClass's instance class and acceptance by accessFilter. It then adds one more
 * test, chosen by which constructor built the filter: the mark validator, a list of allowed
 * labels, or nothing further. getMessage turns the EClass name into a spaced prompt.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.NamedType;
import com.jalroria.mma.data.modelaccess.ElementFilter;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.Viewer;

/**
 * An element filter that accepts elements of a certain EClass.
 */
public class EClassFilter extends com.jalroria.mma.ui.dialogs.ElementFilter {

	private final EClass eClass;
	/**
	 * Labels an element may carry to match. It is filled only from a GroupItem's children; null
	 * means there is no label restriction.
	 */
	private final List allowedTypeNames;
	private final MetaProperty property;
	private final MarkValidator validator;
	private final ElementFilter accessFilter;


	/**
	 * Constructs the element filter.
	 * @param eClass the EClass to filter.
	 * @param accessFilter an access filter.
	 */
	public EClassFilter(EClass eClass, ElementFilter accessFilter) {
		this.eClass = eClass;
		// This form has no property and no validator, so matchesItem relies only on the class
		// check and accessFilter.
		allowedTypeNames = null;
		property = null;
		validator = null;
		this.accessFilter = accessFilter;
	}

	public EClassFilter(MarkValidator validator, EClass eClass, MetaProperty type, ElementFilter accessFilter) {
		this.eClass = eClass;
		property = type;
		this.validator = validator;
		final NamedType ti = type.getTypeElement();
		// A GroupItem type makes its children the allowed labels, and matchesItem then skips the
		// validator. Any other type leaves the list null, so the validator path is used.
		if (ti instanceof GroupItem) {
			allowedTypeNames = ((GroupItem) ti).getChildren();
		}
		else {
			allowedTypeNames = null;
		}
		this.accessFilter = accessFilter;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof EModelElement) {
			// Namespaces are accepted before any type or access check is made.
			if (ModelElementAccess.isNamespace((EModelElement) element)) return true;
			return matchesItem(element);
		}
		return false;
	}

	/**
	 * Returns whether the given element matches the filter.
	 * @param obj The element to test.
	 * @return true if the element matches, false otherwise.
	 */
	@Override
	public boolean matchesItem(Object obj) {
		if (obj instanceof EModelElement) {
			final EModelElement element = (EModelElement) obj;
			// The test goes through getInstanceClass, so eClass must be non-null and carry an
			// instance class.
			if (eClass.getInstanceClass().isInstance(element)) {
				if (allowedTypeNames == null) {
					// With no allowed labels and no validator, only the access filter decides.
					// With a validator, the element must also be valid for property in an
					// ElementContext built from null.
					if (validator == null)
						return accessFilter.accepts(element);
					else if (accessFilter.accepts(element) && validator.isValid(element, property, new ElementContext(null)))
						return true;
				}
				else if (allowedTypeNames.contains(ModelLabels.getElementLabel(element))) {
					// A label match still has to pass the access filter.
					return accessFilter.accepts(element);
				}
			}
		}
		return false;
	}

	/**
	 * Returns a descriptive message for this filter.
	 *
	 * @return String
	 */
	@Override
	public String getMessage() {
		// A filter built without an EClass gives an empty message.
		if (eClass == null) return "";
		return "Select a " + toWords(eClass.getName());
	}

	/**
	 * A space goes in only where an uppercase letter follows a non-uppercase one. For example,
	 * "StateMachine" gets a space before 'M' at index 5, giving "State Machine", while "UMLClass"
	 * stays unchanged because each capital follows another capital.
	 */
	private String toWords(String className) {
		StringBuilder sb = new StringBuilder(className.substring(0, 1));
		final int n = className.length();
		for (int k = 1; k < n; k++) {
			if (Character.isUpperCase(className.charAt(k)) && !Character.isUpperCase(className.charAt(k - 1)))
				sb.append(" ");
			sb.append(className.charAt(k));
		}
		return sb.toString();
	}
}
