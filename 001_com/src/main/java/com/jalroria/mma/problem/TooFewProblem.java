/*
 * Reports a relationship or property with fewer values than its lower bound. The bound is read at
 * construction. describe and getResolution pass a fixed phrase to MultiValueProblem's
 * describeValues and describeValuesFix, and the resolution spells the bound with numberWord. The
 * related object is the relationship's target metaclass.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.AbstractRelationship;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.description.DescriptionFormatter;

import org.eclipse.emf.ecore.EModelElement;

public class TooFewProblem extends MultiValueProblem {

    /**
     * A copy of getLowerBound taken once in the constructor, used only for the resolution text.
     */
    private final int minCount;

    @Override
    public String getLabel() {
        return getMessage();
    }

    @Override
    public Object getRelatedObject() {
        // The cast holds because the constructor only accepts an AbstractRelationship.
        return ((AbstractRelationship) feature).getTargetMetaclass();
    }

    public TooFewProblem(EModelElement element, MetaClass scope, MarkKind kind,
            AbstractRelationship feature) {
        super(element, scope, kind, feature);
        minCount = feature.getLowerBound();
    }

    @Override
    public String describe(DescriptionFormatter df) {
        return describeValues(df, "has too few");
    }

    @Override
    public String getResolution(DescriptionFormatter df) {
        return describeValuesFix(df, "There should be at least " + numberWord(minCount));
    }

    @Override
    public String getMessage() {
        // Relationships name the item kind when the target is known; properties and relationships
        // without a target get generic text; any other feature yields an empty message and label.
        if (getFeature() instanceof OrderedRelationship) {
            // A null scope2 gives the generic text. Otherwise the item kind of scope2 goes through
            // describeKind, so the message reads "Too few " plus that kind description.
            return scope2 == null ? "Too few values"
                    : "Too few " + describeKind(kind, null, scope2.getItemKind());
        } else if (getFeature() instanceof MetaProperty) {
            return "Too few values";
        } else {
            return "";
        }
    }

}
