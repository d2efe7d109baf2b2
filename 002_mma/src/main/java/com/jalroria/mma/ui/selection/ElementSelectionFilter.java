package com.jalroria.mma.ui.selection;

import com.jalroria.mma.business.description.ConstraintDescriber;
import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.UnloadedItem;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Filters the values offered for a property. With a scope, an element must fit the scope's mark
 * kind and pass the validator. Without a scope, it must match one of the candidate item kinds. A
 * non-null context also requires the element to be in that context.
 */
public class ElementSelectionFilter extends ModelFilterBase {

    private final Collection candidates;
    private final PropertyDefinition scope;
    private final MarkValidator relationChecker;
    private final EModelElement context;
    private final com.jalroria.mma.data.modelaccess.ElementFilter accessFilter;
    private boolean inverted;

    /**
     * Candidates must hold only Metaclass kinds and are used when scope is null or when a check
     * throws. A null context means no context restriction. The inverted flag affects matchesItem
     * only, not matchesElement.
     */
    public ElementSelectionFilter(Collection candidates,
                                  MarkValidator relationChecker,
                                  PropertyDefinition scope,
                                  EModelElement context,
                                  com.jalroria.mma.data.modelaccess.ElementFilter accessFilter,
                                  boolean inverted) {
        super(scope);
        this.candidates = candidates;
        this.relationChecker = relationChecker;
        this.scope = scope;
        this.context = context;
        this.accessFilter = accessFilter;
        this.inverted = inverted;
    }

    @Override
    public boolean matchesElement(EModelElement element) {
        // Without a scope every element passes here; the real restriction happens in matchesItem.
        if (scope == null) {
            return true;
        }
        // Only a scope owned by a Metaclass of kind MODEL restricts elements; any other owner lets
        // every element through.
        if (scope.getOwner() instanceof Metaclass) {
            Metaclass owner = (Metaclass) scope.getOwner();
            if (UmlItemKinds.MODEL.equals(owner.getItemKind())) {
                return relationChecker.isKindApplicable(element, owner);
            }
        }
        return true;
    }

    @Override
    public boolean matchesItem(Object item) {
        // Inversion applies to the whole candidate test, including the UnloadedItem branch and the
        // exception fallback.
        if (this.inverted) {
            return !matchesCandidate(item);
        } else {
            return matchesCandidate(item);
        }
    }

    private boolean matchesCandidate(Object item) {
        // Non-elements and elements refused by the access filter are rejected, except an
        // UnloadedItem with a scope, which is left to the validator.
        if (!(item instanceof EModelElement) || !accessFilter.accepts((EModelElement) item)) {
            if (item instanceof UnloadedItem && scope != null) {
                return relationChecker.isValid(item, scope, null);
            }
            return false;
        }
        EModelElement element = (EModelElement) item;
        try {
            if (scope == null) {
                // Element kind must match at least one of the candidates
                for (Iterator iterator = candidates.iterator(); iterator.hasNext();) {
                    Metaclass itemKind = (Metaclass) iterator.next();
                    if (relationChecker.isKindApplicable(element, itemKind)) {
                        if (context == null) {
                            // If no context data is available, assume candidate value is OK.
                            return true;
                        } else {
                            if (ModelElementAccess.getContainmentPath(element, false).contains(context)) {
                                return true;
                            } else {
                                // Continue search.
                            }
                        }
                    }
                }
                return false;
            } else {
                // The element must be an instance of the class behind the scope's mark kind item
                // type. A null anywhere in that chain throws and lands in the fallback below.
                if (!scope.getMarkKind().getItemType().getInstanceClass().isInstance(element)) {
                    return false;
                } else {
                    if (!relationChecker.isValid(element, scope, null)) {
                        return false;
                    } else {
                        if (context == null) {
                            // If no context data is available, assume candidate value is OK.
                            return true;
                        } else {
                            if (ModelElementAccess.getContainmentPath(element, false).contains(context)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Fallback: element kind must match at least one of the candidates
            for (Iterator iterator = candidates.iterator(); iterator.hasNext();) {
                // Scope and context are ignored here, so any exception in the checks above narrows
                // the test to item kind alone.
                Metaclass itemKind = (Metaclass) iterator.next();
                if (relationChecker.isKindApplicable(element, itemKind)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public String getMessage() {
        // The scope description is passed through HtmlUtils.wrapLines with a limit of 60.
        String typeDesc = new ConstraintDescriber(new LabelFormatter()).describeValue(scope, null);
        return "Select " + HtmlUtils.wrapLines(typeDesc, 60);
    }
}
