/*
 * Reports a property whose values are not unique in the model. Construction is left to
 * InvalidValueProblem, and the texts here name the element and the property's kind label.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.description.DescriptionFormatter;

import org.eclipse.emf.ecore.EModelElement;

/* The values of the property are not unique in the model.
 */
public class NonUniqueProperty extends InvalidValueProblem
{
    public NonUniqueProperty(EModelElement source, MetaClass scope, MarkKind kind2, MetaProperty property)
    {
        super(source, scope, kind2, property);
    }

    public String getLabel()
    {
        return "Non-unique Property Values";
    }
    
    public String describe(DescriptionFormatter f)
    {
        // The feature is cast to MetaProperty, matching the property the constructor receives; the
        // text ends with a space so that further sentences can follow.
        return
            "The " + f.elementLabel(element) + " has non-unique values of the " +
            f.kindLabel((MetaProperty)feature) + " property. ";
    }
    
    public String getMessage()
    {
        return "Non-unique property values";
    }
}
