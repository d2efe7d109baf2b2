/*
 * Decides which elements a model-selection dialog offers. acceptElement narrows elements only when
 * the property's type is a MetaClass of item kind MODEL. matchesItem first applies the access
 * filter. Without a property, it looks for an applicable candidate metaclass; with a property, it
 * requires the item type's instance class and validity under the validator. When excludedElement
 * is set, a matching element is kept only if excludedElement lies on its containment path.
 * Unloaded items are checked by the validator alone, and only when a property is present.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.description.ConstraintDescriber;
import com.jalroria.mma.description.DescriptionFormatter;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ElementFilter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.util.HtmlUtils;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;

/**
 * An element filter that accepts elements that satisfy the validator.
 */
public class ElementSelectionFilter extends com.jalroria.mma.ui.dialogs.ElementFilter {

	/**
	 * Metaclasses tried in iteration order when there is no property, and again by the fallback
	 * when the checks throw.
	 */
	private final Collection candidates;
	private final MetaProperty property;
	private final MarkValidator validator;
	private final EModelElement excludedElement;
	private final ElementFilter accessFilter;

	public ElementSelectionFilter(Collection candidates, MarkValidator validator, MetaProperty type, EModelElement excluded, ElementFilter accessFilter) {
		this.candidates = candidates;
		this.validator = validator;
		property = type;
		excludedElement = excluded;
		this.accessFilter = accessFilter;
	}

	@Override
	public boolean acceptElement(EModelElement element) {
		// Without a property, every element passes this stage.
		if (property == null) {
			return true;
		}
		else {
			if (property.getTypeElement() instanceof MetaClass) {
				final MetaClass mc = (MetaClass) property.getTypeElement();
				// Only a MetaClass of MODEL kind restricts here; every other type falls through to
				// true.
				if (UmlItemKinds.MODEL.equals(mc.getItemKind())) {
					return validator.isApplicable(element, mc);
				}
			}
		}
		return true;
	}

	/**
	 * Returns whether the given element matches the filter.
	 *
	 * @param obj The element to test.
	 * @return true if the element matches, false otherwise.
	 */
	@Override
	public boolean matchesItem(Object obj) {
		if (obj instanceof EModelElement && accessFilter.accepts((EModelElement) obj)) {
			final EModelElement element = (EModelElement) obj;

			try {
				if (property == null) {
					// The first applicable candidate decides the outcome and later ones are never
					// tried. When excludedElement is set, candidate order can therefore change the
					// answer.
					for (Iterator it = candidates.iterator(); it.hasNext();) {
						final MetaClass mc = (MetaClass) it.next();
						if (validator.isApplicable(element, mc)) {
							if (excludedElement == null)
								return true;
							if (ModelElementAccess.getContainmentPath(element, false).contains(excludedElement))
								return true;
							return false;
						}
					}
					return false;

				}
				// The element must be an instance of the instance class of the property's
				// metaclass item type before the validator is asked.
				if (property.getMetaclass().getItemType().getInstanceClass().isInstance(element)) {
					if (validator.isValid(element, property, null)) {
						if (excludedElement == null)
							return true;
						if (ModelElementAccess.getContainmentPath(element, false).contains(excludedElement))
							return true;
					}
				}
			}
			catch (Exception cce) {
				// If any check above throws, the element is accepted when any candidate applies,
				// without the access-path or containment test.
				for (Iterator it = candidates.iterator(); it.hasNext();) {
					final MetaClass mc = (MetaClass) it.next();
					if (validator.isApplicable(element, mc)) {
						return true;
					}
				}
			}
			return false;
		}
		// An EModelElement that fails the access filter also reaches this line. Unloaded items are
		// validated against the property; with no property they are rejected.
		if (obj instanceof UnloadedItem && property != null) {
			return validator.isValid(obj, property, null);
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
		// Describes the property's value constraints and wraps the text, passing 60 as the width
		// to HtmlUtils.wrapLines.
		final DescriptionFormatter formatter = new DescriptionFormatter();
		final ConstraintDescriber describer = new ConstraintDescriber(formatter);
		final String details = describer.describeValue(property, null);
		final String wrappedDescription = HtmlUtils.wrapLines(details, 60);
		return "Select " + wrappedDescription;
	}
}
