/*
 * Metaclass filter for navigable association ends. It applies only when the metaclass's model has
 * a navigable kind. It matches properties that carry the navigable mark and an association
 * relation. For a match it resolves a relation built from the association, the property's type and
 * its semantic element.
 */
package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

public class NavigableAssociationsFilter
extends AbstractMetaclassFilter {

	public NavigableAssociationsFilter() {
		super();
	}

	/**
	 * Delegates to isNavigableType, which checks the owner model's item kinds rather than the
	 * metaclass itself.
	 */
	@Override
	public boolean isApplicable(Metaclass metaClass) {
		return isNavigableType(metaClass);
	}

	/**
	 * For an element that does not match, or when any of the association, type or semantic element
	 * is null, the result is null. Otherwise it builds a new ElementRelation from the association,
	 * the type and the semantic element, in that order.
	 */
	@Override
	public EModelElement resolveTarget(EModelElement element) {
		if (matches(element)) {
			EModelElement type = ModelElementAccess.getMarkElement(element, UmlMarkRegistry.typeRelation);
			EModelElement end1 = ModelElementAccess.getSemanticElement(
					element);
			EModelElement end2 = ModelElementAccess.getMarkElement(
					element,
					UmlMarkRegistry.associationRelation);
			return type != null && end2 != null && end1 != null
					? new ElementRelation(end2, type, end1)
					: null;
		} else {
			return null;
		}
	}

	@Override
	public boolean matches(final EModelElement element) {
		// All three tests must hold: the item kind is a property, the navigable mark is set, and
		// the association mark value is not null.
		if (UmlItemKinds.isProperty(ModelElementAccess.getItemKind(element))) {
			// Any exception while reading the association mark counts as no match rather than
			// propagating.
			try {
				Object end2 = ModelElementAccess.getMarkValue(
						element,
						(MarkKind) UmlMarkRegistry.associationRelation);
				if (hasNavigableMark(element)
						&& end2 != null) {
					return true;
				}
			} catch (Exception e) {
				// not an association end
			}

		}
		return false;
	}

	@Override
	public String getLabel() {
		return "All Navigable Associations";
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return Icons.navigableAssociationIcon.getImageDescriptor();
	}
}
