/*
 * Orders elements by the kind order defined by ItemKind and, for equal kinds, by display name with
 * the base comparator's connector-end fallback; CategoryKindNameComparator puts a category step in
 * front of it.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.emf.ecore.EModelElement;

class KindNameComparator extends BaseElementComparator {

    KindNameComparator() {
        super();
    }

    @Override
    public int compareElements(EModelElement left, EModelElement right) {
        ItemKind leftKind = ModelElementAccess.getItemKind(left);
        ItemKind rightKind = ModelElementAccess.getItemKind(right);
        // Non-zero kind order decides the result, so names are compared only within the same kind.
        int kindCompare = ItemKind.order(leftKind, rightKind);

        if (kindCompare == 0) {
            return super.compareElements(left, right);
        } else {
            return kindCompare;
        }
    }
}
