package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Orders elements by item kind first; the inherited name comparison runs only when both elements
 * have the same kind.
 */
class MetaclassNameComparator extends ElementNameComparator {
    /**
     * Compares its two element arguments for order.
     * Returns a negative integer, zero, or a positive integer as the first
     * argument is less than, equal to, or greater than the second.
     */
    @Override
    public int compareElements(final EModelElement e1, final EModelElement e2) {
        final ItemKind kind1 = ModelElementAccess.getItemKind(e1);
        final ItemKind kind2 = ModelElementAccess.getItemKind(e2);
        final int compare = ItemKind.order(kind1, kind2);
        if (compare == 0) {
            return super.compareElements(e1, e2);
        } else {
            return compare;
        }
    }
}
