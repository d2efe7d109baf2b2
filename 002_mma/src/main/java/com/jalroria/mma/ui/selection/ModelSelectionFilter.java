/*
 * Filter for picking a model element that conforms to one Metaclass. That Metaclass is also the
 * kind node, and its leaf metaclasses, read once in the constructor, are the candidate kinds.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;

public class ModelSelectionFilter extends ModelFilterBase {

    private final Metaclass model;
    private final MarkValidator relationChecker;
    private final Collection candidates;

    public ModelSelectionFilter(Metaclass model, MarkValidator relationChecker) {
        super(model);
        this.candidates = model.getLeafMetaclasses();
        this.relationChecker = relationChecker;
        this.model = model;
    }

    @Override
    public boolean matchesElement(EModelElement element) {
        // Only a Metaclass of kind MODEL restricts elements; any other kind lets every element
        // through.
        if (UmlItemKinds.MODEL.equals(model.getItemKind())) {
            return relationChecker.isKindApplicable(element, model);
        }
        return true;
    }

    @Override
    public boolean matchesItem(Object item) {
        // Element kind must match at least one of the candidates
        if (item instanceof EModelElement) {
            EModelElement element = (EModelElement) item;
            // Accepts as soon as any leaf kind applies: with leaves [A, B] where only B applies,
            // it returns true at B. If there are no leaves, or the item is not an EModelElement,
            // the result is false.
            for (Iterator iterator = candidates.iterator(); iterator.hasNext();) {
                Metaclass itemKind = (Metaclass) iterator.next();
                if (relationChecker.isKindApplicable(element, itemKind)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getMessage() {
        return "Select a " + model.getName();
    }

}
