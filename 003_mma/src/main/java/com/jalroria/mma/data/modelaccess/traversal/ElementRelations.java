package com.jalroria.mma.data.modelaccess.traversal;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;

/**
 * A helper factory class for navigation facilities.
 */
public class ElementRelations
{
    /**
     * Gets direct <code>ElementRelation</code>'s or the given single element if any.
     * 
     * @param element a unaltered element taken from the model
     * @return the element itself, or the relations it directly implies.
     */
    public static Set getRelated(EModelElement element)
    {
        ItemKind itemKind = ModelElementAccess.getItemKind(element);
        ItemKindCategory category = itemKind.getCategory();

        // Order matters: unidirected connections, behavior flows and messages are kept as the
        // single element before the Association and Connector tests, so such elements are never
        // expanded into pairs. Instance specifications and every other kind yield an empty set.
        if (UmlItemKinds.isUniDirectedConnection(itemKind))
            return Collections.singleton(element);
        else if (ItemKindCategory.BEHAVIOR_FLOW.equals(category))
            return Collections.singleton(element);
        else if (UmlItemKinds.MESSAGE.equals(ModelElementAccess.getItemKind(element)))
            return Collections.singleton(element);
        else if (element instanceof Association)
            return getAssociationLinks((Association)element);
        else if (element instanceof Connector)
            return getConnectorLinks((Connector)element);
        else if (UmlItemKinds.INSTANCE_SPECIFICATION.equals(ModelElementAccess.getItemKind(element)))
            return Collections.emptySet();
        else
            return Collections.emptySet();
    }
    

    /**
     * Produces from a binary association a number of pair wise <code>ElementRelation</code>'s.
     * 
     * @param assoc a unaltered association from the model
     * @return the set <code>ElementRelation</code>'s implied by the given Association.
     */
    private static Set getAssociationLinks(Association assoc)
    {
        Set result = new HashSet();
        Set visited = new HashSet();
        Set navigable = new HashSet();
        
        List list = assoc.getMemberEnds();
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            Property property = (Property)it.next();
            // The opposite end supplies the other type of the pair.
            Property opposite = property.getOtherEnd();
            
            // skip non-navigable and non-connected paths
            if (!property.isNavigable() ||
                 property.getType() == null ||
                 opposite.getType() == null)
                continue;

            navigable.add(property);
            visited.add(opposite);
            
            // Each navigable end with both ends typed yields one relation holding the opposite
            // end's type first and this end's type second. An association whose two ends are both
            // navigable gives two relations, one per direction; with only one navigable end it
            // gives one.
            ElementRelation pathEntry = new ElementRelation(assoc,opposite.getType(),property.getType());
            result.add(pathEntry);
        }
        return result;
    }

    /**
     * Gets a set of ElementRelations a Connector stands for.
     * 
     * @param connector the unaltered element taken from the model
     * @return the set of ElementRelations the given connector does imply.
     */
    private static Set getConnectorLinks(Connector connector)
    {
        Set result = new HashSet();
        
        List ends = connector.getEnds();
        for (Iterator it = ends.iterator(); it.hasNext();)
        {
            ConnectorEnd end = (ConnectorEnd)it.next();
            // Only the first other end is paired, so each end yields at most one relation, and
            // only if isValidConnection accepts the pair.
            ConnectorEnd otherEnd = ConnectorTraversal.findOppositeEnd(end);
            if (ConnectorTraversal.isValidConnection(end, otherEnd))
            {
                ElementRelation relation = new ElementRelation(connector,getEndElement(end),getEndElement(otherEnd));
                result.add(relation);
            }
        }
        return result;
    }

    /**
     * @param end a connector end
     * @return the part with port of the end, or the owner of its role if there is none
     */
    private static Element getEndElement(ConnectorEnd end)
    {
        // An end on a port of a part resolves to that part; otherwise it resolves to the owner of
        // its role.
        Object obj = end.getPartWithPort();
        if (obj == null)
            obj = end.getRole().getOwner();
        return (Element)obj;
    }
}
