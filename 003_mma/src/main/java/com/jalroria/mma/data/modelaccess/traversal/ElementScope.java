/*
 * Builds a scope from a root: the elements reachable from it, plus the named element of each
 * ElementRelation among them, and a map from each redefined element back to the reachable element
 * it was collected from. The constructor fills both once; isIncluded, resolveOwner and getOwner
 * only read them afterwards.
 */
package com.jalroria.mma.data.modelaccess.traversal;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ElementScope
{
    private final Set includedElements;
    private final EModelElement root;
    
    // Maps each element returned by collectRedefinedElements(element) to the
    // included element it was collected from.
    private final Map ownerByElement = new HashMap();

    /**
     * The owner map is filled before the named elements of relations are added, so those named
     * elements get no owner entry unless they were reachable already. If two reachable elements
     * list the same redefined element, the one iterated last wins.
     */
    ElementScope(EModelElement root)
    {
        this.root = root;

        Set included = ModelElementAccess.collectReachable(root, true);
        Iterator it;
        if (included != null)
        {
            it = included.iterator();
            while (it.hasNext())
            {
                EModelElement el = (EModelElement)it.next();
                List redefinedElements = TypeMarkWriter.collectRedefinedElements(el);
                for (Iterator it2 = redefinedElements.iterator(); it2.hasNext(); )
                {
                    EModelElement redefined = (EModelElement)it2.next();
                    ownerByElement.put(redefined, el);
                }
            }
        }

        this.includedElements = included;
        if (includedElements != null)
        {
            Set named = new HashSet();
            it = includedElements.iterator();
            while (it.hasNext())
            {
                EModelElement el = (EModelElement)it.next();
                if (el instanceof ElementRelation)
                    named.add(((ElementRelation)el).getNamedElement());
                else
                    named.add(el);
            }
            // This adds into the set that collectReachable returned, so includedElements holds
            // both the relations and their named elements.
            includedElements.addAll(named);
        }
    }
    
    
    boolean isIncluded(EModelElement element)
    {
        if (isUnrestricted())
            return true;

        // A null reachable set leaves every element outside the scope.
        return includedElements != null && includedElements.contains(element);
    }

    boolean isUnrestricted()
    {
        return false;
    }

    /**
     * Falls back to the element itself when it has no recorded owner, whereas getOwner returns
     * null in that case.
     */
    EModelElement resolveOwner(EModelElement roleElement)
    {
        EModelElement v = (EModelElement)ownerByElement.get(roleElement);
        return v != null ? v : roleElement;
    }

    EModelElement getRoot()
    {
        return root;
    }

    EModelElement getOwner(EModelElement element)
    {
        return (EModelElement)ownerByElement.get(element);
    }
}
