/*
 * Orders elements case-insensitively by their display name alone, used by ElementUtils.sortByName;
 * unnamed elements, connector ends included, sort first because no fallback name is looked up.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

class NameComparator implements Comparator {

    public int compareName(EModelElement left, EModelElement right) {
        String leftName = ModelElementHelper.getDisplayName(left);
        String rightName = ModelElementHelper.getDisplayName(right);
        return leftName.compareToIgnoreCase(rightName);
    }

    @Override
    public int compare(Object left, Object right) {
        return compareName((EModelElement) left, (EModelElement) right);
    }
}
