package com.jalroria.mma.report;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

/**
 * Internal class that compares the labels of two marks.
 */
final class MarkKindLabelComparator implements Comparator {
    /**
     * Constructor.
     * 
     * @param o mark collection being sorted
     */
    MarkKindLabelComparator(MarkCollection o) {
        // The owner is stored but plays no part in the comparison.
        super();
        owner = o;
    }

    /******************************************************************
     * Reference to the owning mark collection.
     ******************************************************************/
    final MarkCollection owner;

    /******************************************************************
     * Compares two marks from their labels. Labels are compared
     * alphabetically ignoring the case.
     * 
     * @param obj1 first mark to be compared
     * @param obj2 second mark to compare
     * @return a negative number if the label of the first mark is
     *         alphabetically smaller than the second, 0 if they are
     *         equal, and a positive number otherwise
     ******************************************************************/
    public int compareLabels(MarkKind obj1, MarkKind obj2) {
        // Labels equal apart from case compare as 0; Collections.sort is stable, so such marks
        // keep their order from the source set, which is not fixed.
        return obj1.getLabel().compareToIgnoreCase(
                obj2.getLabel());
    }

    /******************************************************************
     * Delegates to {@link #compareLabels}.
     * 
     * @param obj1 first mark of the comparison
     * @param obj2 second mark of the comparison
     * @return result of the comparison
     ******************************************************************/
    @Override
    public int compare(Object obj1, Object obj2) {
        // Throws ClassCastException for any object that is not a MarkKind.
        return compareLabels((MarkKind)obj1, (MarkKind)obj2);
    }
}
