package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;

/**
 * An element filter that accepts the elements of one EClass that the access filter lets through;
 * with a validator, also those that are valid values of the property, and with a property whose
 * type is a member group, only elements named as one of its members.
 */
public class ItemTypeFilter extends ElementFilter {
	private final EClass eClass;
	private final List allowedTypeNames;
	private final PropertyDefinition property;
	private final MarkValidator validator;
	private final com.jalroria.mma.data.modelaccess.ElementFilter accessFilter;

	public ItemTypeFilter(EClass eClass, com.jalroria.mma.data.modelaccess.ElementFilter accessFilter) {
		this.eClass = eClass;
		this.allowedTypeNames = null;
		this.property = null;
		this.validator = null;
		this.accessFilter = accessFilter;
	}

	public ItemTypeFilter(MarkValidator validator, EClass eClass, PropertyDefinition property,
			com.jalroria.mma.data.modelaccess.ElementFilter accessFilter) {
		this.eClass = eClass;
		this.property = property;
		this.validator = validator;
		this.allowedTypeNames = property.getOwner() instanceof MemberGroup ? ((MemberGroup) property.getOwner()).getMembers() : null;
		this.accessFilter = accessFilter;
	}

	@Override
	protected boolean matchesItem(Object obj) {
		if (obj instanceof EModelElement && eClass.getInstanceClass().isInstance(obj)) {
			final EModelElement element = (EModelElement) obj;
			if (allowedTypeNames != null) {
				return allowedTypeNames.contains(ModelElementHelper.getDisplayName(element)) && accessFilter.accepts(element);
			}
			if (validator == null) {
				return accessFilter.accepts(element);
			}
			return accessFilter.accepts(element) && validator.isValid(element, property, new ElementContext((EModelElement) null));
		}
		return false;
	}

	@Override
	public String getMessage() {
		if (eClass == null) {
			return "";
		}
		// "StateMachine" reads "State Machine"; runs of capitals such as "UMLClass" stay together.
		String name = eClass.getName();
		StringBuilder sb = new StringBuilder(name.substring(0, 1));
		for (int k = 1; k < name.length(); k++) {
			if (Character.isUpperCase(name.charAt(k)) && !Character.isUpperCase(name.charAt(k - 1))) {
				sb.append(' ');
			}
			sb.append(name.charAt(k));
		}
		return "Select a " + sb;
	}
}
