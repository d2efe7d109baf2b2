/*
 * Describes a fault in the metamodel itself, with MMA severity, identified by a
 * MetamodelProblemKind, a scope metaclass and optionally a property. getMessage and describe each
 * map the kind to fixed wording through a switch. There is no model element, so getElement returns
 * null. isSameMetamodelProblem compares these problems for duplicates.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.business.problems.MetamodelProblemKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.description.DescriptionFormatter;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Problem with the metamodel.
 *
 * A metamodel problem requires correction in the metamodel, and cannot
 * be corrected in the model.
 */
public class MetamodelProblem extends Problem
{
    /**
     * Selects the wording in getMessage and describe.
     */
    private final MetamodelProblemKind problemKind;
    private final MetaClass scope;
    /**
     * Null when the problem was built with only a scope.
     */
    private final MetaProperty property;

    public String getLabel()
    {
        return "Metamodel Problem";
    }

    public String getMessage()
    {
        // A kind without a case falls through to the generic message after the switch.
        switch (problemKind) {
            case UNKNOWN_META_CLASS_DEFINITION:
                return "Unknown metaclass";
            case ILLEGAL_MARK_DEF_EXPRESSION:
                return "Illegal property definition expression";
            case ILLEGAL_ENUMERATION_LITERAL:
                return "Illegal enumeration literal";
            case INVALID_MARK_DEFINITION:
                return "Invalid property definition";
            case UNKNOWN_MARK_DEFINITION:
                return "Unknown property definition";
            case INCONSISTENT_META_MODEL:
                return "Inconcistent metamodel";
            case AMBIGUOUS_META_MODEL:
                return "Ambiguous metamodel";
        }

        return "Unidentified problem in metamodel";
    }

    public MetaClass getScope()
    {
        return scope;
    }

    public MetamodelProblem(MetamodelProblemKind problemKind, MetaClass scope)
    {
        super(Severity.MMA);
        this.scope = scope;
        this.property = null;

        this.problemKind = problemKind;
    }

    /**
     * The scope is taken from the property's metaclass, so the property must not be null.
     */
    public MetamodelProblem(MetamodelProblemKind problemKind, MetaProperty property)
    {
        super(Severity.MMA);
        this.scope = property.getMetaClass();
        this.property = property;

        this.problemKind = problemKind;
    }

    /**
     * Two metamodel problems match when class, category, kind, scope and property are equal. Null scopes
     * or properties match only each other.
     */
    public boolean isSameMetamodelProblem(MetamodelProblem problem)
    {
        // Kind equality uses identity, which is how enum constants compare.
        if (!super.isSameKind(problem)) {
            return false;
        }
        if (problemKind != problem.problemKind) {
            return false;
        }

        if (!equalsNullable(scope, problem.scope)) {
            return false;
        }
        if (!equalsNullable(property, problem.property)) {
            return false;
        }

        return true;
    }

    /**
     * The cases that read the property expect the problem to have been built with the property
     * constructor. AMBIGUOUS_META_MODEL and any other kind without a case produce an empty string.
     */
    public String describe(DescriptionFormatter f)
    {
        switch (problemKind) {
            case UNKNOWN_META_CLASS_DEFINITION:
                return "The metaclass " + f.quotedName(scope) + " is illegal.";
            case ILLEGAL_MARK_DEF_EXPRESSION:
                return "The metaclass " + f.quotedName(scope) +
                " has an illegal expression within the property definition: " +
                f.kindLabel(property) + ".";
            case ILLEGAL_ENUMERATION_LITERAL:
                return "The enumeration  has an illegal literal expression: " +
                f.passThrough("") + ".";
            case INVALID_MARK_DEFINITION:
                return "The metaclass " + f.quotedName(scope) +
                " has an invalid property definition: " +
                f.passThrough(property.getName()) + ".";
            case UNKNOWN_MARK_DEFINITION:
                // When the property's metaclass is the UNKNOWN_MARK kind, the text names the
                // property and calls it unknown; otherwise it uses the property's kind label and
                // calls it illegal.
                if (MarkKind.UNKNOWN_MARK.equals(property.getMetaclass())) {
                    return "The metaclass " + f.quotedName(getScope()) +
                    " has an unknown property definition: " +
                    f.passThrough(property.getName()) + ".";
                }
                return "The metaclass " + f.quotedName(scope) +
                " has an illegal property definition: " +
                f.kindLabel(property) + ".";
            case INCONSISTENT_META_MODEL:
                return "The metaclass " + f.quotedName(scope) +
                " is inconsistent with some other metaclass.";
        }

        return "";
    }

    public String getScopeName()
    {
        // Only the simple name is used, unlike ItemProblem, which prefers the full name.
        return scope.getSimpleName();
    }

    public EModelElement getElement()
    {
        return null;
    }

    public String getDescription()
    {
        // Scope-only problems have no property to show, so the description is empty.
        if (property == null) {
            return "";
        }
        return property.getName();
    }

    public MarkKindRegistry getScopeItems()
    {
        if (scope == null) {
            return null;
        }
        return scope.getRootModel();
    }
}
