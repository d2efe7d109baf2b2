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

    public int compareElements(EModelElement element, EModelElement element1)
    {
        String s = nameOf(element);
        String s1 = nameOf(element1);
        // Case-insensitive, so "alpha" sorts before "Beta".
        return s.compareToIgnoreCase(s1);
    }

    /**
     * Connector ends with an empty label borrow the label of their role. Any failure while reading
     * the role leaves the empty label, so sorting does not stop on it.
     */
    private String nameOf(EModelElement element)
    {
        String s = ModelLabels.getElementLabel(element);
        if("".equals(s)) {
            if(UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(element)))
                try {
                    EModelElement emodelelement = (EModelElement)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.roleRelation);
                    s = ModelLabels.getElementLabel(emodelelement);
                }
                catch(Exception e) { }
        }
        return s;
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareElements((EModelElement)obj, (EModelElement)obj1);
    }

    ElementNameComparator()
    {
    }

    ElementNameComparator(ElementNameComparator elementnamecomparator, ElementNameComparator elementnamecomparator1)
    {
        this();
    }
}
