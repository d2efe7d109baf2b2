/*
 * Reports values beyond a relationship's or property's upper bound, with a fixed label. An upper
 * bound of 0 means no value is allowed at all. In that case describe says "has an invalid", the
 * resolution says "There should not be any", and a relationship message begins with "Invalid".
 * Otherwise the text speaks of too many values, and the resolution names the bound through
 * numberWord.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.AbstractRelationship;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.description.DescriptionFormatter;

import org.eclipse.emf.ecore.EModelElement;

public class TooManyProblem extends MultiValueProblem {
    /**
     * Read once from getUpperBound, and a value of 0 selects the "invalid" wording throughout.
     */
    private final int maxCount;

    public TooManyProblem(EModelElement element, MetaClass scope, MarkKind kind,
            AbstractRelationship feature) {
        super(element, scope, kind, feature);
        this.maxCount = feature.getUpperBound();
    }

    @Override
    public String getLabel() {
        return "Too Many Property Values";
    }

    @Override
    public String describe(DescriptionFormatter df) {
        if (maxCount == 0)
            return describeValues(df, "has an invalid");
        else
            return describeValues(df, "has too many");
    }

    @Override
    public String getResolution(DescriptionFormatter df) {
        if (maxCount == 0)
            return describeValuesFix(df, "There should not be any");
        else
            return describeValuesFix(df, "There should be at most " + numberWord(maxCount));
    }

    @Override
    public String getMessage() {
        // Relationships with a known scope2 name the item kind, while properties and a null scope2
        // get the generic text. Any other feature gives an empty message. For example, maxCount 3
        // gives "Too many ..." and maxCount 0 gives "Invalid ...".
        if (getFeature() instanceof OrderedRelationship) {
            if (scope2 == null)
                return "Too many values";
            else if (maxCount == 0)
                return "Invalid " + describeKind(kind, null, scope2.getItemKind());
            else
                return "Too many " + describeKind(kind, null, scope2.getItemKind());
        } else if (getFeature() instanceof MetaProperty) {
            return "Too many values";
        } else {
            return "";
        }
    }

}
