/*
 * Contract for one navigation strategy: the incoming and outgoing relations of an element, the two
 * ends of a relation, unwrapping of elements and connector ends, and a display name with child
 * traversals.
 */
package com.jalroria.mma.data.modelaccess.traversal;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public interface Traversal
{
    public Set getIncoming(EModelElement target);
    public Set getOutgoing(EModelElement source);

    public EModelElement getSource(EModelElement ref);
    public EModelElement getTarget(EModelElement ref);
    
    public EModelElement resolveConnectorEnd(EModelElement parent);
    public EModelElement resolveElement(EModelElement target);

    public Object getName();
    public List getChildren();
}
