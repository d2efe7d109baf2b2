/*
 * Decides which model elements a selection dialog accepts. An element must be an instance of the
 * configured EClass and pass the ElementFilter. When the criterion is built for a property, the
 * element must also have a type key among the property's item collection or, under the conditions
 * in matchesElement, pass property validation. select accepts container elements before any of
 * these checks, and matches and matchesStrictly differ only in whether validation is forced.
 */
package com.jalroria.mma.ui.dialog;

import com.jalroria.mma.business.validation.PropertyService;
import com.jalroria.mma.business.validation.ValidationContext;
import com.jalroria.mma.data.common.Aggregation;
import com.jalroria.mma.data.modelaccess.ElementFilter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.metamodel.ItemCollection;
import com.jalroria.mma.data.metamodel.Named;
import com.jalroria.mma.data.definition.PropertyDefinition;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.Viewer;

public class ElementCriterion extends SelectionCriterion {
    private final EClass elementClass;
    private final List items;
    private final PropertyDefinition property;
    private final PropertyService propertyService;
    private final ElementFilter filter;

    /**
     * Class-and-filter criterion: with no property, items or service, matching never validates,
     * and getAggregation returns Aggregation.DEFAULT.
     */
    public ElementCriterion(EClass eClass, ElementFilter elementFilter) {
        this.elementClass = eClass;
        this.items = null;
        this.property = null;
        this.propertyService = null;
        this.filter = elementFilter;
    }

    /**
     * property must be non-null, since its value type is read at once. An ItemCollection value
     * type supplies the allowed type keys that matchesElement checks.
     */
    public ElementCriterion(PropertyService propertyService, EClass eClass, PropertyDefinition property, ElementFilter elementFilter) {
        this.elementClass = eClass;
        this.property = property;
        this.propertyService = propertyService;
        Named valueType = property.getValueType();
        if (valueType instanceof ItemCollection) {
            this.items = ((ItemCollection) valueType).getItems();
        } else {
            this.items = null;
        }
        this.filter = elementFilter;
    }

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (!(element instanceof EModelElement)) {
            return false;
        }
        // Containers are accepted before any class, key or filter test.
        if (ModelElementAccess.isContainer((EModelElement) element)) {
            return true;
        }
        return matches(element);
    }

    @Override
    public boolean matches(Object element) {
        return matchesElement(element, false);
    }

    @Override
    public boolean matchesStrictly(Object element) {
        return matchesElement(element, true);
    }

    /**
     * strict selects strict matching, which always runs property validation when a property service is
     * present.
     */
    private boolean matchesElement(Object element, boolean strict) {
        if (!(element instanceof EModelElement)) {
            return false;
        }
        EModelElement eModelElement = (EModelElement) element;
        if (!this.elementClass.getInstanceClass().isInstance(eModelElement)) {
            return false;
        }
        // Without an item list and without a service, the filter alone decides. With a service,
        // validation is added when strict is set or when the property's aggregation requires it.
        if (this.items == null) {
            if (this.propertyService == null) {
                return this.filter.accept(eModelElement);
            }
            if (strict || (this.property != null && this.property.getAggregation().requiresValidation())) {
                return this.filter.accept(eModelElement) && this.propertyService.isValid(eModelElement, this.property, new ValidationContext(null));
            }
            return this.filter.accept(eModelElement);
        } else if (this.items.contains(ModelQueries.getTypeKey(eModelElement))) {
            return this.filter.accept(eModelElement);
        } else {
            return false;
        }
    }

    @Override
    public Aggregation getAggregation() {
        if (this.property == null) {
            return Aggregation.DEFAULT;
        }
        return this.property.getAggregation();
    }

    @Override
    public String getMessage() {
        // Returns an empty prompt when there is no class; a class named ModelElement gives Select
        // a Model Element.
        if (this.elementClass == null) {
            return "";
        }
        return "Select a " + splitCamelCase(this.elementClass.getName());
    }

    /**
     * Puts a space before each capital that follows a non-capital, so DataTypeX gives Data Type X
     * while URLPath stays whole. The first character is copied unchecked, so the name needs at
     * least one character.
     */
    private String splitCamelCase(String str) {
        StringBuilder sb = new StringBuilder(str.substring(0, 1));
        int length = str.length();
        for (int i = 1; i < length; i++) {
            if (Character.isUpperCase(str.charAt(i)) && !Character.isUpperCase(str.charAt(i - 1))) {
                sb.append(" ");
            }
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }
}
