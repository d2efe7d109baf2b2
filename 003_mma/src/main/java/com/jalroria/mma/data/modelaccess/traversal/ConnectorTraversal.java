package com.jalroria.mma.data.modelaccess.traversal;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.readonly.ConnectorPath;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

/**
 * The helper class knows how to move along the structure of
 * composite structure diagrams and create links from the ports
 * to related elements. 
 */
public class ConnectorTraversal implements Traversal
{

    /**
     * Filters connectors found by a ports incoming relations.  
     *  
     */
    @Override
    public Set getIncoming(EModelElement target)
    {
        return collectConnectors(target, false);
    }

    /**
     * Filters connectors found by a ports outgoing relations.
     *  
     */
    @Override
    public Set getOutgoing(EModelElement source)
    {
        return collectConnectors(source, true);
    }

    /**
     * Gets the source of a given connector relation. 
     * 
     * @param element 
     * @return source, can be null
     */
    @Override
    public EModelElement getSource(EModelElement element)
    {
        if (element instanceof ElementRelation)
            return ((ElementRelation)element).getTarget();

        return null;
    }

    /**
     * @param element
     * @return target, can be null
     */
    @Override
    public EModelElement getTarget(EModelElement element)
    {
        if (element instanceof ElementRelation)
            return ((ElementRelation)element).getSource();

        return null;
    }

    /**
     * Resolves components by roles.
     * 
     * @param element may be a Property
     * @return the role of the unwrapped element, or the unwrapped element if the role cannot be read.
     */
    @Override
    public EModelElement resolveElement(EModelElement element)
    {
        // Any exception while reading the mark, including a failed cast of its value, falls back
        // to the unwrapped element.
        try
        {
            // unwrap the element, then navigate by its uml:property role
            Object pathRole = ModelElementAccess.getMarkValue(ModelElementHelper.unwrapElement(element), UmlMarkRegistry.roleRelation);
            if (pathRole == null)
                return ModelElementHelper.unwrapElement(element);
            return (EModelElement)pathRole;

        }
        catch (Exception e)
        {
            return ModelElementHelper.unwrapElement(element);
        }
    }

    Set visited = new HashSet();

    /**
     * Resolves connectors by ports and properties.
     *
     * The method serves connector ends and ports.
     *
     */
    protected Set collectConnectors(EModelElement containerOrRoot, boolean isSource)
    {
        Set candidates = new HashSet();

        // Bare connector ends and ports are wrapped into a ConnectorPath so both go through the
        // path handling below; a port's path starts from its owner. Any other input yields an
        // empty set.
        EModelElement displayRole = containerOrRoot;
        
        if (displayRole instanceof ConnectorEnd)
            displayRole = new ConnectorPath(displayRole);
        else if (displayRole instanceof Port)
            displayRole = new ConnectorPath(displayRole, ModelElementAccess.getOwnerElement(displayRole));

        if (displayRole instanceof ConnectorPath)
        {
            // collect connectors
            ConnectorPath path = (ConnectorPath)displayRole;
            Object role = path.getRole();
            if (role instanceof ConnectorEnd)
            {
                ConnectorEnd end = (ConnectorEnd)role;
                ConnectableElement startRole = end.getRole();
                // The last stack entry is the context the role is seen through; it decides which
                // end on that role applies.
                EModelElement link = (EModelElement)path.getStack().lastElement();

                // check for property to find the propper other instance
                if (link instanceof Property)
                {
                    // A role usable as a source must match both role and part with port; otherwise
                    // a matching role on a connector found by the property's type is enough.
                    if (TypeMarkWriter.isCompatibleAsSource(startRole))
                        end = findConnectorEnd(startRole, (Property)link);
                    else
                        end = findConnectorEndByType(startRole, ((Property)link).getType());
                }
                else if (link instanceof Classifier)
                {
                    // classifier links keep the given end
                }

                // No matching end means no link; the result is an empty set, never null.
                if (end == null)
                    return candidates;

                ConnectorEnd otherEnd = findOppositeEnd(end);
                if (!TypeMarkWriter.isCompatibleAsSource(otherEnd))
                    return candidates;

                // At most one link is returned per call.
                candidates.add(createLink(path, end, otherEnd));
                return candidates;
            }
            else if (path.getRole() instanceof Port)
            {
                // collect connector ends
                Port startRole = (Port)path.getRole();
                EModelElement link = (EModelElement)path.getStack().lastElement();

                // check for type or property to find the propper other instance
                // find the repective end on owner
                ConnectorEnd end = null;
                // A classifier context searches connectors by that classifier; a property context
                // is handled as in the connector end case above.
                if (link instanceof Classifier)
                {
                    end = findConnectorEndByType(startRole, (Classifier)link);
                }
                else if (link instanceof Property)
                {
                    if (TypeMarkWriter.isCompatibleAsSource(startRole))
                        end = findConnectorEnd(startRole, (Property)link);
                    else
                        end = findConnectorEndByType(startRole, ((Property)link).getType());
                }

                if (end == null)
                    return candidates;

                ConnectorEnd otherEnd = findOppositeEnd(end);
                if (!TypeMarkWriter.isCompatibleAsSource(otherEnd))
                    return candidates;

                candidates.add(createLink(path, end, otherEnd));
                return candidates;

            }
        }

        return candidates;
    }

    /**
     * Creates an ElementRelation handle for given ends and context.
     * 
     * @param path the path of the start end
     * @param end the start end
     * @param otherEnd the opposite end
     * @return the relation owned by the connector of the ends
     */
    private EModelElement createLink(ConnectorPath path, ConnectorEnd end, ConnectorEnd otherEnd)
    {
        // The three argument ConnectorPath is used only when exactly one end has a part with port:
        // it receives the other end's part when that end has one, and null when only the start end
        // has one. When both or neither have one, the two argument form is used.
        ConnectorPath userRoleStack;
        if (end.getPartWithPort() == null)
        {
            // refer by source end
            if (otherEnd.getPartWithPort() != null)
                userRoleStack = new ConnectorPath(otherEnd, path.getStack(), otherEnd.getPartWithPort());
            else
                userRoleStack = new ConnectorPath(otherEnd, path.getStack());

        }
        else
        {
            // refer by target
            if (otherEnd.getPartWithPort() != null)
                userRoleStack = new ConnectorPath(otherEnd, path.getStack());
            else
                userRoleStack = new ConnectorPath(otherEnd, path.getStack(), null);
        }
        // The relation is owned by the connector that owns the start end.
        return new ElementRelation(end.getOwner(), path, userRoleStack);
    }

    /**
     * Finds a connector end whose role is the given element and whose
     * part with port is the given property.
     * 
     * Searches by the owner of the part, since ports and properties
     * should be embedded in the same composite.
     */
    private ConnectorEnd findConnectorEnd(ConnectableElement struct, Property srcRole)
    {
        // Connectors are looked up among the related elements of the property's owner, the
        // composite holding both the part and the port.
        Iterator it = findConnectors(srcRole.getOwner()).iterator();
        while (it.hasNext())
        {
            Connector candidate = (Connector)it.next();
            Iterator ends = candidate.getEnds().iterator();
            while (ends.hasNext())
            {
                ConnectorEnd end = (ConnectorEnd)ends.next();
                // The first match is returned; since the connectors come from a HashSet, which of
                // several matching ends is found is unordered.
                if (end.getRole().equals(struct))
                {
                    if (srcRole.equals(end.getPartWithPort()))
                        return end;
                }
            }
        }
        return null;
    }

    /**
     * Finds a connector end whose role is the given element.
     * 
     * Searches by type to find the right candidates
     */
    private ConnectorEnd findConnectorEndByType(ConnectableElement port, Type type)
    {
        Iterator it = findConnectors(type).iterator();
        while (it.hasNext())
        {
            Connector candidate = (Connector)it.next();
            Iterator ends = candidate.getEnds().iterator();
            while (ends.hasNext())
            {
                ConnectorEnd end = (ConnectorEnd)ends.next();
                if (end.getRole().equals(port))
                {
                    return end;
                }
            }
        }
        return null;
    }

    /**
     * @param port the element to search
     * @return the connectors among the related elements of the given element
     */
    private Set findConnectors(Element port)
    {
        Set result = new HashSet();
        Set access = ModelElementAccess.getRelatedElements(port, Boolean.TRUE);
        for (Iterator it = access.iterator(); it.hasNext();)
        {
            EModelElement candidate = (EModelElement)it.next();
            if (candidate instanceof Connector)
            {
                result.add((Connector)candidate);
            }
        }
        return result;
    }

    /**
     * @param end a connector end
     * @return the first other end of the owning connector, or null
     */
    static ConnectorEnd findOppositeEnd(ConnectorEnd end)
    {
        // Returns the first end not equal to the given one, so ends beyond the second are ignored;
        // null when the owner is not a Connector or has no other end.
        Object owner = end.getOwner();
        if (owner instanceof Connector)
        {
            Iterator ends = ((Connector)owner).getEnds().iterator();
            while (ends.hasNext())
            {
                ConnectorEnd candidate = (ConnectorEnd)ends.next();
                if (!candidate.equals(end))
                    return candidate;
            }
        }
        return null;
    }

    /**
     * Resolve to element roles instead of connector ends.
     * 
     * Resolves a connector end to the type of its role; other
     * elements are returned unwrapped.
     */
    @Override
    public EModelElement resolveConnectorEnd(EModelElement element)
    {
        try
        {
            element = ModelElementHelper.unwrapElement(element);

            // Only connector ends are resolved; null and every other kind are returned unwrapped.
            if (element == null || !UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(element)))
                return element;
        
            // The chain is end, then its role, then the role's type. An end without a role is
            // returned as is, and on any exception the element as unwrapped so far is returned.
            EModelElement relation = (EModelElement)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.roleRelation);
            if (relation == null)
                return element;
        
            return (EModelElement)ModelElementAccess.getMarkValue(relation, UmlMarkRegistry.typeRelation);

        }
        catch (Exception e)
        {
            return element;
        }

    }

    @Override
    public Object getName()
    {
        return "Connectors";
    }

    @Override
    public List getChildren()
    {
        return Collections.emptyList();
    }

    /**
     * A filter for connectors that are actually navigable, in respect to a properly
     * typed set of connector ends.
     * 
     * @param end
     * @param otherEnd
     * @return true if the connection between the ends is navigable
     */
    static public boolean isValidConnection(ConnectorEnd end, ConnectorEnd otherEnd)
    {
        // The tests are applied in order: the other end on a part with port and usable as a
        // source; this end on a part with port and usable as a target; if neither end has a part
        // with port, the other end's role must be usable as a source. Mixed cases failing the
        // first two tests are rejected.
        if (otherEnd.getPartWithPort() != null && TypeMarkWriter.isCompatibleAsSource(otherEnd))
            return true;

        if (end.getPartWithPort() != null && TypeMarkWriter.isCompatibleAsTarget(end))
            return true;
        
        if (end.getPartWithPort() == null && otherEnd.getPartWithPort() == null)
            return TypeMarkWriter.isCompatibleAsSource(otherEnd.getRole());
            
        return false;
    }

}
