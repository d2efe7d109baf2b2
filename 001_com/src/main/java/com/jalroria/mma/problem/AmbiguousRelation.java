/*
 * Reports a relationship that duplicates another relationship between the same pair of elements,
 * as a RULE-severity item problem. It has no target, no related object and an empty description.
 * Its describe and resolution texts wrap the formatter's label for the relationship.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.description.DescriptionFormatter;

import org.eclipse.emf.ecore.EModelElement;

public class AmbiguousRelation extends ItemProblem
{
    public String getLabel()
    {
        return "Ambiguous Relation";
    }
    
    public String getDescription()
    {
        return "";
    }
    
    public String getMessage()
    {
        return "Not unique";
    }
    
    /**
     * @return always null
     */
    public EModelElement getTarget()
    {
        return null;
    }

    public AmbiguousRelation(EModelElement relationship, MetaClass scope) {
        super(relationship, scope, Severity.RULE);
    }

    public String describe(DescriptionFormatter f)
    {
        // The element here is the relationship given to the constructor.
        String elementLabel = f.elementLabel(element);

        return "The " + elementLabel + " is not unique. There are other similar relationships between the same pair of elements.";
    }

    @Override
    public Object getRelatedObject()
    {
        return null;
    }


    @Override
    public String getResolution(DescriptionFormatter f)
    {
        String elementLabel = f.elementLabel(element);

        // The resolution is an HTML paragraph suggesting a different target or removal of the
        // relationship.
        return
            "<p>The " + elementLabel + " should have another target or be removed.</p>";
    }
}
