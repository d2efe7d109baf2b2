/*
 * Orders elements by kind order, then case-insensitively by display name, as a standalone
 * comparator used by ElementUtils.sortByKind. Unlike KindNameComparator it has no fallback for
 * unnamed connector ends, so those compare by their empty name and come first within their kind.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

class KindThenNameComparator implements Comparator {

    public int compareKindThenName(EModelElement left, EModelElement right) {
        ItemKind leftKind = ModelElementAccess.getItemKind(left);
        ItemKind rightKind = ModelElementAccess.getItemKind(right);
        int kindCompare = ItemKind.order(leftKind, rightKind);

        if (kindCompare == 0) {
            String leftName = ModelElementHelper.getDisplayName(left);
            String rightName = ModelElementHelper.getDisplayName(right);
            // An empty display name sorts before all non-empty ones.
            return leftName.compareToIgnoreCase(rightName);
        } else {
            return kindCompare;
        }
    }

    @Override
    public int compare(Object left, Object right) {
        // Non-EModelElement arguments fail the cast during sorting.
        return compareKindThenName((EModelElement) left, (EModelElement) right);
    }
}
