/*
 * Reports an element that breaks an exclusive-or rule over a group of relationships. CONFLICT
 * means more than one alternative is present, and UNFULFILLED means none is. The severity comes
 * from the rule's kind, and getDescription returns the rule's name. describe, getResolution and
 * getMessage each switch on the conflict type. They build their text from the mark kind's label,
 * and the resolution also adds the group's alternatives from describeAlternatives.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.business.problems.ExclusiveOrKind;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.description.DescriptionFormatter;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class ExclusiveOrProblem extends ItemProblem {
    /**
     * Picks which wording the three text methods use.
     */
    private final ExclusiveOrKind conflictType;
    private final ElementGroup rule;
    /**
     * Supplies only the label for the kind of items in conflict. The severity comes from the rule,
     * not from this field.
     */
    private final MarkKind kind;

    @Override
    public String getLabel() {
        return "Exclusive-Or Conflict";
    }

    public ExclusiveOrProblem(EModelElement element, MetaClass scope, MarkKind kind,
            ElementGroup rule, ExclusiveOrKind conflictType) {
        // The rule is dereferenced before any field is set, so a null rule fails at construction.
        super(element, scope, rule.getKind());
        this.conflictType = conflictType;
        this.rule = rule;
        this.kind = kind;
    }

    @Override
    public String describe(DescriptionFormatter df) {
        String label = df.elementLabel(element);
        switch (conflictType) {
        case CONFLICT:
            return "The " + label
                    + " has an exclusive-or conflict between its " + kind.getLabel() + ". ";
        case UNFULFILLED:
            return "The " + label + " does not fulfill an exclusive-or rule between its "
                    + kind.getLabel() + ". ";
        // Any other ExclusiveOrKind yields empty text here, and in getResolution and getMessage too.
        default:
            break;
        }
        return "";
    }

    @Override
    public String getResolution(DescriptionFormatter df) {
        switch (conflictType) {
        case CONFLICT:
            return "<p>Valid alternatives are: " + describeAlternatives(df, rule)
                    + "</p>";
        case UNFULFILLED:
            return "<p>Either " + describeAlternatives(df, rule) + " should exist.</p>";
        default:
            break;
        }
        return "";
    }

    @Override
    public String getMessage() {
        switch (conflictType) {
        case CONFLICT:
            return "Conflicts in " + kind.getLabel();
        case UNFULFILLED:
            return "Unfulfilled " + kind.getLabel();
        default:
            break;
        }
        return "";
    }

    @Override
    public String getDescription() {
        return rule.getName();
    }

    /**
     * With exactly one relationship, this returns only the target's non-private ancestors joined
     * by " or ". Otherwise each relationship adds its multiplicity, a space and its joined
     * ancestors. For two relationships this gives "<mult1> <names1> or <mult2> <names2>", and an
     * empty group gives an empty string.
     */
    private String describeAlternatives(DescriptionFormatter df, ElementGroup group) {
        Set<OrderedRelationship> relations = group.getItems();
        if (relations.size() == 1) {
            return df.joinNames(relations.iterator().next().getTargetMetaclass().getNonPrivateAncestors(), " or ");
        }

        // The prefix is empty for the first entry and " or " after it, so the text never starts
        // with a separator.
        String prefix = "";
        StringBuilder result = new StringBuilder();
        for (OrderedRelationship feature : relations) {
            result.append(prefix + feature.describeMultiplicity() + " "
                    + df.joinNames(feature.getTargetMetaclass().getNonPrivateAncestors(), " or "));
            prefix = " or ";
        }
        return result.toString();
    }
}
