/*
 * Orders elements by the category of their item kind and, inside one category, by display name
 * alone, so kinds within a category are interleaved alphabetically rather than grouped.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.emf.ecore.EModelElement;

class CategoryNameComparator extends BaseElementComparator {

    CategoryNameComparator() {
        super();
    }

    @Override
    public int compareElements(EModelElement left, EModelElement right) {
        ItemKind leftIt = ModelElementAccess.getItemKind(left);
        ItemKind rightIt = ModelElementAccess.getItemKind(right);
        // The category order decides first; only a zero result lets the name comparison run.
        int categoryCompare = leftIt.getCategory().compareTo(rightIt.getCategory());

        if (categoryCompare == 0) {
            // Calls BaseElementComparator directly, skipping kind order, so two different kinds in
            // the same category sort purely by name.
            return super.compareElements(left, right);
        } else {
            return categoryCompare;
        }
    }
}
