/*
 * Reports a model element whose name is shared by similar classifiers in the activation scope, as
 * a RULE-severity item problem. It has no target, no related object and an empty description. Its
 * message and resolution texts are built from the formatter's label for the element.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.description.DescriptionFormatter;

import org.eclipse.emf.ecore.EModelElement;

public class AmbiguousItemName extends ItemProblem
{
    public String getLabel()
    {
        // Fixed label, identical for every instance.
        return "Ambiguous Item Name";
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

    public AmbiguousItemName(EModelElement element, MetaClass scope) {
        super(element, scope, Severity.RULE);
    }

    public String describe(DescriptionFormatter f)
    {
        // The formatter decides how the element is labelled; this method only wraps that label in
        // a fixed sentence.
        String elementLabel = f.elementLabel(element);

        return "The " + elementLabel + " is not unique. There are other similar classifiers with the same name in the activation scope.";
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

        // The resolution is an HTML paragraph suggesting renaming or removal.
        return
            "<p>The " + elementLabel + " should be renamed or removed from " +
            "the model.</p>";
    }
}
