/*
 * Orders report elements case-insensitively by display name and serves as the base that the kind-
 * and category-based comparators extend. The raw compare entry point casts both arguments and
 * calls compareElements, so a subclass that overrides compareElements changes how Collections.sort
 * orders elements. An unnamed connector end borrows the display name of its role, so it sorts
 * among named elements instead of at the top.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

class BaseElementComparator implements Comparator {

    BaseElementComparator() {
    }

    /**
     * Subclasses call this as their last tie-breaker once kind or category compare equal; a
     * negative result puts left first.
     */
    public int compareElements(EModelElement left, EModelElement right) {
        String leftName = elementName(left);
        String rightName = elementName(right);
        return leftName.compareToIgnoreCase(rightName);
    }

    /**
     * Falls back to the role only when the element's own display name is empty and it is a
     * connector end; every other element keeps its own name even when empty.
     */
    private String elementName(EModelElement element) {
        String name = ModelElementHelper.getDisplayName(element);

        if ("".equals(name)) {
            if (UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(element))) {
                // An unnamed connector end is sorted by the name of its role.
                try {
                    EModelElement role = ModelElementAccess
                        .getMarkElement(element, UmlMarkRegistry.roleRelation);
                    // Any failure reading the role leaves name as the empty string, which sorts
                    // before every non-empty name.
                    name = ModelElementHelper.getDisplayName(role);
                } catch (Exception e) {
                    // Role unavailable; keep empty string.
                }
            }
        }
        return name;
    }

    @Override
    public int compare(Object left, Object right) {
        // Both arguments must be EModelElement instances, otherwise the cast throws
        // ClassCastException during sorting.
        return compareElements((EModelElement) left, (EModelElement) right);
    }
}
