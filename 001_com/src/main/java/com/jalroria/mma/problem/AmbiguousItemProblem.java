/*
 * Reports an element that fits more than one metaclass, always at RULE severity and with a null
 * scope. The description says the element could not be uniquely identified. The resolution lists
 * each candidate as an HTML bullet, in the order that MetamodelUtils.sortedByOrder returns.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.description.DescriptionFormatter;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class AmbiguousItemProblem extends ItemProblem {
    /**
     * This is a raw set, and the loop in getResolution expects each element of the sorted result
     * to be a MetaClass.
     */
    private final Set candidates;

    @Override
    public String getLabel() {
        return "Ambiguous Item";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getMessage() {
        return "Ambiguous item";
    }
    
    public AmbiguousItemProblem(EModelElement element, Set candidates) {
        super(element, null, Severity.RULE);
        this.candidates = candidates;
    }
    
    public Set getCandidates() {
        return candidates;
    }

    @Override
    public String describe(DescriptionFormatter df) {
        String label = df.elementLabel(element);
        return "The " + label
                + " is erroneously positioned within the model and could therefore not be uniquely identified.";
    }

    @Override
    public String getResolution(DescriptionFormatter df) {
        String label = df.elementLabel(element);
        // The opening paragraph is closed before the list starts, so the result is a paragraph
        // followed by a list. With no candidates the list is empty.
        StringBuilder result = new StringBuilder("<p>"); 
        result.append("Dependent on where the ");
        result.append(label);
        result.append(" is moved, it could be a:</p><ul>");
        for (MetaClass md : (List<MetaClass>) MetamodelUtils.sortedByOrder(candidates)) {
            result.append("<li>").append(df.quotedName(md)).append("</li>");
        }
        result.append("</ul>");
        return result.toString();
    }

}
