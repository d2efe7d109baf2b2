/*
 * Picks elements by how the validator classifies them: matchesItem asks for the metaclasses that
 * apply to an element and accepts it if they include the given metaclass, or a leaf of it.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Accepts the model elements to which the validator applies the metaclass or one of its leaf
 * metaclasses.
 */
public class MetaclassItemFilter extends ElementFilter {
    private final Metaclass metaclass;
    private final MarkValidator validator;

    public MetaclassItemFilter(Metaclass metaclass, MarkValidator validator) {
        this.metaclass = metaclass;
        this.validator = validator;
    }

    @Override
    protected boolean matchesItem(Object item) {
        // Without a validator, or for an item that is not an EModelElement, nothing matches.
        if (item instanceof EModelElement && validator != null) {
            Collection kinds = validator.findApplicableKinds((EModelElement) item);
            if (kinds.contains(metaclass)) {
                return true;
            }
            // An element classified only under a leaf metaclass still passes.
            for (Object leaf : metaclass.getLeafMetaclasses()) {
                if (kinds.contains(leaf)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getMessage() {
        return "Select " + metaclass.getName();
    }
}
