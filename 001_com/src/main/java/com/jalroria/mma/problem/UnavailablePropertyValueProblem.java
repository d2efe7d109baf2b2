/*
 * Reports a user-defined property value on an element that lacks the stereotype providing that
 * property. The severity comes from the property, and the inherited mark kind is null. The label,
 * message and resolution are fixed texts, and getDescription gives the property's name.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.description.DescriptionFormatter;

import org.eclipse.emf.ecore.EModelElement;

public class UnavailablePropertyValueProblem extends AbstractFeatureProblem {
    /**
     * Holds the same object as the inherited feature, but typed as MetaProperty so getDescription
     * needs no cast.
     */
    private final MetaProperty property;

    public UnavailablePropertyValueProblem(EModelElement element, MetaClass scope,
            MetaProperty property) {
        super(element, scope, property.getSeverity(), null, property);
        this.property = property;
    }

    @Override
    public String getLabel() {
        return "Unavailable Property Value";
    }

    @Override
    public String describe(DescriptionFormatter df) {
        String label = df.elementLabel(element);
        // The element's label appears twice: as the subject and as the target of the missing
        // stereotype.
        return "The " + label + " has an unavailable " + df.kindLabel((MetaProperty) feature)
                + " user defined property, "
                + "because the stereotype providing the property is not applied to the " + label
                + ".";
    }

    @Override
    public String getResolution(DescriptionFormatter df) {
        return "<p>Apply the correct stereotype to the item.</p>";
    }

    @Override
    public String getMessage() {
        return "Unavailable property";
    }

    @Override
    public String getDescription() {
        return property.getName();
    }
}
