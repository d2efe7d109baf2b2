/*
 * Orders elements first by the category of their item kind, then by kind order, then by name, by
 * adding a category step in front of the inherited kind-then-name comparison.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.emf.ecore.EModelElement;

class CategoryKindNameComparator extends KindNameComparator {

    CategoryKindNameComparator() {
        super();
    }

    @Override
    public int compareElements(EModelElement left, EModelElement right) {
        ItemKind leftKind = ModelElementAccess.getItemKind(left);
        ItemKind rightKind = ModelElementAccess.getItemKind(right);
        // Category is compared with compareTo, so categories follow their own natural order; for
        // example a diagram and a class in different categories never reach the kind or name step.
        int categoryCompare = leftKind.getCategory().compareTo(rightKind.getCategory());

        if (categoryCompare == 0) {
            // Equal categories fall through to KindNameComparator, which compares kind order and
            // then the name with the connector-end fallback.
            return super.compareElements(left, right);
        } else {
            return categoryCompare;
        }
    }
}
