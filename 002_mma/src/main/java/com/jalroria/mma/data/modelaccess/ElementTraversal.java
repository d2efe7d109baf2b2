package com.jalroria.mma.data.modelaccess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Classifier;

/**
 * Written from its caller (AccessiblePropertiesModel): walks down the specialization hierarchy of a
 * type, on 003's SpecializationIndex.
 */
public class ElementTraversal {

    /**
     * The type and its specializations at any depth; abstract ones only when includeAbstract is set.
     */
    public static Set<EModelElement> collectReachable(EModelElement type, boolean includeAbstract) {
        Set<EModelElement> result = new HashSet<EModelElement>();
        collect(new SpecializationIndex(type), type, includeAbstract, result, new HashSet());
        return result;
    }

    private static void collect(SpecializationIndex index, EModelElement type, boolean includeAbstract, Set<EModelElement> result, Set visited) {
        if (!visited.add(type))
            return;
        if (includeAbstract || !(type instanceof Classifier) || !((Classifier) type).isAbstract())
            result.add(type);
        for (Iterator iter = index.getDirectSpecializations(type).iterator(); iter.hasNext();)
            collect(index, (EModelElement) iter.next(), includeAbstract, result, visited);
    }
}
