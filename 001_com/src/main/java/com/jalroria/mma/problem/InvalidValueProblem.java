/*
 * Reports an element holding an invalid value for a MetaProperty. The severity comes from that
 * property, and the label repeats the message. The resolution builds a new ConstraintDescriber on
 * each call and has it describe the allowed value in the element's context, wrapped in a
 * paragraph.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.description.ConstraintDescriber;
import com.jalroria.mma.description.DescriptionFormatter;
import com.jalroria.mma.activation.ElementContext;

import org.eclipse.emf.ecore.EModelElement;

public class InvalidValueProblem extends AbstractFeatureProblem {

    public InvalidValueProblem(EModelElement element, MetaClass scope, MarkKind kind,
            MetaProperty property) {
        super(element, scope, property.getSeverity(), kind, property);
    }

    @Override
    public String getLabel() {
        return getMessage();
    }

    @Override
    public String describe(DescriptionFormatter df) {
        // The cast holds because the only constructor accepts a MetaProperty as the feature.
        return "The " + df.elementLabel(element) + " has an invalid value of the "
                + df.kindLabel((MetaProperty) feature) + " property. ";
    }

    @Override
    public String getResolution(DescriptionFormatter df) {
        ConstraintDescriber describer = new ConstraintDescriber(df);
        return "<p>" + describer.describeValue((MetaProperty) feature, new ElementContext(element)) + ".</p>";
    }

    @Override
    public String getMessage() {
        return "Invalid property value";
    }

    @Override
    public String getDescription() {
        // This uses the mark kind's label, so it needs a non-null kind.
        return kind.getLabel();
    }

}
