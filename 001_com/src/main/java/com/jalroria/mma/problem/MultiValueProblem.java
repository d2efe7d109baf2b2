/*
 * Base for problems about the values a source element holds for a relationship feature. It passes
 * the relationship and its kind to AbstractFeatureProblem, and caches the relationship's target
 * metaclass as scope2. describeValues names the target in the problem text, describeValuesFix
 * lists acceptable target classes in the resolution, and numberWord spells out small counts for
 * subclasses.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.AbstractRelationship;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.description.DescriptionFormatter;

import org.eclipse.emf.ecore.EModelElement;

public abstract class MultiValueProblem extends AbstractFeatureProblem
{
    /**
     * The target metaclass of the relationship, captured at construction; it may be null, which
     * switches describeValues and describeValuesFix to generic wording.
     */
    final MetaClass scope2;

    @Override
    public Object getRelatedObject()
    {
        return ((AbstractRelationship)feature).getTargetMetaclass();
    }

    public MultiValueProblem(EModelElement source, MetaClass scope, MarkKind kind, AbstractRelationship relationship)
    {
        // The relationship's own kind goes to the superclass, alongside the mark kind supplied by
        // the caller.
        super(source, scope, relationship.getKind(), kind, relationship);
        scope2 = ((AbstractRelationship)getFeature()).getTargetMetaclass();
    }

    /**
     * With a target, describeKind gets a null element, so the wording is plural, for example "The
     * X has too few 'Y' relationships. ". The text always ends with a space so that further
     * sentences can follow.
     */
    public String describeValues(DescriptionFormatter f, String valueHeader)
    {
        String elementLabel = f.elementLabel(element);
        if (scope2 == null) {
            return
                "The " + elementLabel + " " + valueHeader + " values of " +
                getKind().getLabel() + ". ";
        }
        String targetName = f.quotedName(scope2);
        return "The " + elementLabel + " " + valueHeader +
            " " + targetName + " " + describeKind(getKind(), null, scope2.getItemKind()) + ". ";
    }

    public String describeValuesFix(DescriptionFormatter f, String verb)
    {
        if (scope2 == null) {
            return "<p>" + verb + " values.</p>";
        }
        // Lists the target's non-private ancestors joined with " or ", as the classes whose values
        // would satisfy the rule.
        return "<p>" + verb + " " + f.joinNames(scope2.getNonPrivateAncestors(), " or ") + ".</p>";
    }
    
    public String getDescription()
    {
        // For an ordered relationship the description is the target metaclass name, or empty if
        // there is none; for a property it is the property metaclass label.
        if (getFeature() instanceof OrderedRelationship) {
            MetaClass targetClass = ((AbstractRelationship)feature).getTargetMetaclass();
            if (targetClass == null) {
                return "";
            }
            return targetClass.getName();
        }
        if (getFeature() instanceof MetaProperty) {
            return ((MetaProperty)feature).getMetaclass().getLabel();
        }
        return "";
    }

    /**
     * Spells 0 as "none" and 1 to 12 as words. Any other value, including 13 or negative numbers,
     * is returned as digits, for example "13".
     */
    protected String numberWord(int n)
    {
        switch (n)
        {
            case 0: return "none";
            case 1: return "one";
            case 2: return "two";
            case 3: return "three";
            case 4: return "four";
            case 5: return "five";
            case 6: return "six";
            case 7: return "seven";
            case 8: return "eight";
            case 9: return "nine";
            case 10: return "ten";
            case 11: return "eleven";
            case 12: return "twelve";
        }
        return Integer.toString(n);
    }

}
