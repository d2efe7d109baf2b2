/*
 * Orders model elements alphabetically by display label, ignoring case, as a raw Comparator whose
 * compare casts both arguments to EModelElement, so any other object type fails with a
 * ClassCastException.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

class ElementNameComparator
    implements Comparator
{

    public int compareElements(EModelElement element1, EModelElement element2)
    {
        String name1 = nameOf(element1);
        String name2 = nameOf(element2);
        return name1.compareToIgnoreCase(name2);
    }

    /**
     * Uses the element's label; when that label is empty and the element is a connector end, it
     * takes the label of the element held in its role mark instead. If reading or casting that
     * mark throws, the empty label is kept. For example, an unnamed connector end whose role is
     * named Order sorts as Order.
     */
    private String nameOf(EModelElement element)
    {
        String label = ModelLabels.getElementLabel(element);
        if("".equals(label)) {
            if(UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(element)))
                try {
                    EModelElement role = (EModelElement)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.roleRelation);
                    label = ModelLabels.getElementLabel(role);
                }
                catch(Exception e) { }
        }
        return label;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareElements((EModelElement)o1, (EModelElement)o2);
    }

    ElementNameComparator()
    {
    }

    ElementNameComparator(ElementNameComparator elementnamecomparator, ElementNameComparator elementnamecomparator1)
    {
        this();
    }
}
