/*
 * Base for problems tied to one model element, checked within an optional metaclass scope. It
 * supplies scope naming, a test for duplicate problems, and wording helpers. Subclasses use
 * describeKind, isInherited, isAssociationEnd and isRedefinable to phrase what kind of item is
 * wrong. isRedefinable is the common gate: unless the item kind is redefinable and the problem's
 * element is a classifier, inherited and association-end wording is never chosen.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.ConstraintViolation;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;

public abstract class ItemProblem extends Problem
{
    /**
     * Protected so that subclasses read it directly when building texts.
     */
    final protected EModelElement element;
    private final MetaClass scope;

    /**
     * Returns the model element of the problem.
     *
     * @return the model element of the problem
     */
    public EModelElement getElement()
    {
        return element;
    }

    /**
     * Returns an empty string without a scope. It prefers the full name and falls back to the
     * simple name when getName throws ConstraintViolation.
     */
    public String getScopeName()
    {
        if (scope == null) {
            return "";
        }
        try {
            return scope.getName();
        }
        catch (ConstraintViolation e) {}
        return scope.getSimpleName();
    }

    public MarkKindRegistry getScopeItems()
    {
        // Without a scope there are no scope items; callers must handle null.
        if (scope == null) {
            return null;
        }
        return scope.getRootModel();
    }

    public MetaClass getScope()
    {
        return scope;
    }

    ItemProblem(EModelElement element, MetaClass scope, Severity category)
    {
        super(category);
        this.element = element;
        this.scope = scope;
    }

    /**
     * Two item problems match when they have the same class and category (isSameKind) and equal
     * element and scope; a null matches only a null.
     */
    boolean isSameItem(ItemProblem problem)
    {
        if (!super.isSameKind(problem)) {
            return false;
        }

        if (!equalsNullable(element, problem.element)) {
            return false;
        }
        if (!equalsNullable(scope, problem.scope)) {
            return false;
        }

        return true;
    }

    /**
     * Describes the kind of some item problem; plural if element is null.
     */
    protected String describeKind(MarkKind markKind, EModelElement element, ItemKind superKind)
    {
        String pluralTail = "";
        if (element == null) {
            pluralTail = "s";
        }

        if (MarkKind.CHILDREN.equals(markKind))
        {
            if (ItemKindCategory.RELATION.equals(superKind.getCategory())) {
                return "relationship" + pluralTail;
            }
            if (ItemKindCategory.DIAGRAM.equals(superKind.getCategory())) {
                return "diagram" + pluralTail;
            }
            if (isRedefinable(superKind)) {
                if (isInherited(element, superKind))  {
                    return "inherited item" + pluralTail;
                }
                if (isAssociationEnd(element, superKind))  {
                    return "association end" + pluralTail;
                }
                // A null element means the wording covers items in general, so the text depends on
                // whether the scope can hold generalizations.
                if (element == null) {
                    if (hasGeneralization()) {
                        return "nested or inherited item" + pluralTail;
                    }
                    return "nested item" + pluralTail;
                }
            }
        }

        return markKind.getLabel();
    }

    /**
     * True without a scope. Otherwise it searches the non-private ancestors of every owned part's
     * target metaclass for the GENERALIZATION kind. Any exception during the walk counts as false.
     */
    private boolean hasGeneralization()
    {
        try {
            if (scope == null) {
                return true;
            }
            Iterator ownedPartIter = scope.getOwnedParts().iterator();
            while (ownedPartIter.hasNext()) {
                OrderedRelationship rel = (OrderedRelationship)ownedPartIter.next();
                Iterator superClassIter = rel.getTargetMetaclass().getNonPrivateAncestors().iterator();
                while (superClassIter.hasNext()) {
                    MetaClass superClass = (MetaClass)superClassIter.next();
                    if (UmlItemKinds.GENERALIZATION.equals(superClass.getItemKind())) {
                        return true;
                    }
                }
            }
            return false;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Requires a redefinable kind, the ASSOCIATION_END kind exactly, and a non-null target.
     */
    protected boolean isAssociationEnd(EModelElement target, ItemKind itemKind)
    {
        if (!isRedefinable(itemKind) || !UmlItemKinds.ASSOCIATION_END.equals(itemKind) || target == null) {
            return false;
        }
        return true;
    }

    /**
     * An item counts as inherited when its owner is not the problem's element; a null target is
     * never inherited.
     */
    protected boolean isInherited(EModelElement target, ItemKind itemKind)
    {
        if (!isRedefinable(itemKind) || target == null || element.equals(ModelElementAccess.getOwnerElement(target))) {
            return false;
        }
        return true;
    }


    /**
     * Both conditions are needed: the item kind must be redefinable and the problem's own element
     * must be in the CLASSIFIER category.
     */
    protected boolean isRedefinable(ItemKind itemKind)
    {
        if (!UmlItemKinds.isRedefinable(itemKind) || !ItemKindCategory.CLASSIFIER.equals(ModelElementAccess.getItemKind(element).getCategory())) {
            return false;
        }
        return true;
    }
}
