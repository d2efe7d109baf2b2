/*
 * Orders model elements by the category of their item kind first. Elements whose categories
 * compare equal fall back to the inherited metaclass-name comparison.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.emf.ecore.EModelElement;

class CategoryMetaclassComparator extends MetaclassNameComparator {

    @Override
    public int compareElements(EModelElement e1, EModelElement e2) {
        // Each category comparison is only a tiebreak candidate: a non-zero result ends the
        // comparison, and zero defers to the superclass.
        int result = ModelElementAccess.getItemKind(e1).getCategory()
                .compareTo(ModelElementAccess.getItemKind(e2).getCategory());
        if (0 == result) {
            return super.compareElements(e1, e2);
        } else {
            return result;
        }
    }

}
