package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.elements.ImplicitRelationType;
import com.jalroria.mma.data.modelaccess.elements.ReferenceElement;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Orders objects by the string derived for each. String.compareTo is case-sensitive, so "Zeta"
 * sorts before "alpha".
 */
class ElementNameComparator implements Comparator {

    /**
     * Compares two objects.
     * Either object could be an element name (i.e. a string) or an
     * element, which would be turned into a string via its name or label.
     * Any other object is converted to a string by the model access.
     * 
     * @return the result of the string comparison.
     * @see String#compareTo(String)
     */
    @Override
    public int compare(Object o1, Object o2) {
        return toString(o1).compareTo(toString(o2));
    }

    /**
     * Reference elements and implicit relation types are tested before the general EModelElement
     * case. Any that are also model elements are therefore shown by name rather than by label.
     */
    private String toString(Object element) {
        if (element instanceof ReferenceElement) {
            return ((ReferenceElement) element).getName();
        }
        if (element instanceof ImplicitRelationType) {
            return ((ImplicitRelationType) element).getName();
        }
        if (element instanceof EModelElement) {
            return ModelLabels.getElementLabel((EModelElement) element);
        }
        if (element instanceof Problem) {
            return ((Problem) element).getLabel();
        }
        if (element instanceof String) {
            return (String) element;
        }
        return ModelElementAccess.toDisplayString(element);
    }
}
