package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Comparator;

/**
 * Orders model items by the category of their kind and, within the same category, by their
 * sort keys.
 */
public final class CategoryComparator
        implements Comparator {


    /**
     * Constructs comparator useful for comparing model items.
     */
    public CategoryComparator() {
        super();
    }

    /**
     * Compares two Metaclass nodes.
     * 
     * @param o1 the first model item
     * @param o2 the second model item
     * @return a negative integer, zero, or a positive integer as the first argument is less than,
     *         equal to, or greater than the second.
     */
    public int compareItems(final Metaclass o1, final Metaclass o2) {
        // Both items must have a kind, since their categories are compared first.
        int compareValue = o1.getItemKind().getCategory()
                               .compareTo(o2.getItemKind().getCategory());

        // A tie on category falls back to the sort keys, so two items compare equal only when both
        // match.
        if (compareValue == 0) {
            // If the categories match, then compare their sort keys.
            compareValue = o1.getBareName().compareTo(o2.getBareName());
        }
        return compareValue;
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        // Both arguments must be Metaclass instances, or the cast throws ClassCastException.
        return compareItems((Metaclass) o1, (Metaclass) o2);
    }

}
