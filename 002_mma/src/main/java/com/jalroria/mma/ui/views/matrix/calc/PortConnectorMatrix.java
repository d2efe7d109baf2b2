/*
 * Builds a source-to-target matrix of port endpoints from the connectors reachable inside a model
 * element, descending recursively into the parts that connectors reach. Each connector's two ends
 * are resolved to cached PortEndpoint objects and linked by an ElementRelation in each direction
 * that ConnectorNavigator reports as compatible. Endpoints created at one level are passed as the
 * lookup cache to the part they belong to, so inner connectors reuse the same endpoint objects.
 * With includeUnconnected set, each level also pairs every qualifying source endpoint with every
 * qualifying target endpoint through ImplicitRelations.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;
import com.jalroria.mma.data.modelaccess.relation.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.relations.ConnectorNavigator;
import com.jalroria.mma.ui.views.matrix.MatrixFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Property;

public class PortConnectorMatrix extends DiagramBase {

    /**
     * Service ports whose role type has one of these names are left out of the implicit pairing in
     * classifyEnd.
     */
    private static final String[] excludedTypeNames = new String[] {
        "Exception",
        "External",
        "Frame",
        "Log",
        "Timing"
        };
    private final static List excludedTypes = Arrays.asList(excludedTypeNames);
    /**
     * Holds every explicit and implicit relation created across all levels of the recursion.
     */
    private final Set relations = new HashSet();
    private final boolean includeUnconnected;
    private final MatrixFilter filter;
    public final static MatrixFilter defaultFilter = new ConnectorPortFilter();
    
    /**
     * Recursion starts with an empty owner path and an empty endpoint cache.
     */
    public PortConnectorMatrix(EModelElement base, boolean theIncludeUnconnected, MatrixFilter theFilter) {
        super(null, "Port Connectors");
        includeUnconnected = theIncludeUnconnected;
        filter = theFilter;
        collectPorts(base, new ArrayList(), new HashMap());
    }

    private void collectPorts(EModelElement base, List path, Map currentPortCache) {
        // A Property is examined through its type; any other element is examined as itself.
        EModelElement type = base instanceof Property ? 
            (EModelElement)((Property)base).getType() : base;

        Map subPortCache = new HashMap();
        // Copies the path before appending, so each level gets its own unmodifiable owner chain
        // and sibling recursions don't share a list.
        List ownerList = new ArrayList(path);
        ownerList.add(base);
        ownerList = Collections.unmodifiableList(ownerList);
        Set allEnds = ModelElementAccess.collectReachable(type, Boolean.TRUE);
        Set portOwnersWithSources = new HashSet();
        Set portOwnersWithTargets = new HashSet();
        Set qualified = new HashSet();
        for (Iterator it = allEnds.iterator(); it.hasNext();) {
            EModelElement element = (EModelElement)it.next();
            if (filter.isSourceElement(element)) {
                Connector connector = (Connector)element;
                List connectorEnds = connector.getEnds();
                // Both ends must lie at this level, either with no part or with a part among the
                // reachable elements; otherwise the connector is skipped.
                if (isInside(allEnds, ((ConnectorEnd)connectorEnds.get(0)).getPartWithPort()) &&
                    isInside(allEnds, ((ConnectorEnd)connectorEnds.get(1)).getPartWithPort())) {
	                // Both ends are resolved even if neither direction turns out compatible, so
	                // their endpoints still land in subPortCache and get descended into.
	                PortEndpoint firstTarget = resolveEnd((ConnectorEnd)connectorEnds.get(0), currentPortCache, ownerList, subPortCache);
	                PortEndpoint secondTarget = resolveEnd((ConnectorEnd)connectorEnds.get(1), currentPortCache, ownerList, subPortCache);
	                // End 1 compatible with end 0 makes the second endpoint the source; the next
	                // test checks the opposite direction, so one connector can yield two
	                // relations.
	                if (ConnectorNavigator.isCompatibleEnd((ConnectorEnd)connectorEnds.get(1), (ConnectorEnd)connectorEnds.get(0))) {
	                    addSource(secondTarget);
	                    addTarget(firstTarget);
	                    ElementRelation connection = new ElementRelation(connector, secondTarget, firstTarget);
	                    relations.add(connection);
	                    firstTarget.addIncoming(connection);
	                    secondTarget.addOutgoing(connection);
	                }
	                if (ConnectorNavigator.isCompatibleEnd((ConnectorEnd)connectorEnds.get(0), (ConnectorEnd)connectorEnds.get(1))) {
	                    addSource(firstTarget);
	                    addTarget(secondTarget);
	                    ElementRelation connection = new ElementRelation(connector, firstTarget, secondTarget);
	                    relations.add(connection);
	                    secondTarget.addIncoming(connection);
	                    firstTarget.addOutgoing(connection);
	                }
	                // Only behavior ports with no part go through classifyEnd here.
	                if (needsPortOwner(firstTarget)) {
	                    classifyEnd(firstTarget, portOwnersWithSources, portOwnersWithTargets);
	                }
	                if (needsPortOwner(secondTarget)) {
	                    classifyEnd(secondTarget, portOwnersWithSources, portOwnersWithTargets);
	                }
	                // Roles recorded here are skipped in the unconnected pass below, so a port is
	                // never classified twice at this level.
	                qualified.add(firstTarget.getRole());
	                qualified.add(secondTarget.getRole());
                }
            }
        }
        // Each part that had an end resolved here is descended into, with the endpoints created
        // for that part serving as its lookup cache.
        if (!subPortCache.isEmpty()) {
        	for (Iterator it = subPortCache.entrySet().iterator(); it.hasNext();) {
        		Entry entry = (Entry)it.next();
        		collectPorts((EModelElement)entry.getKey(), ownerList, (Map)entry.getValue());
        	}
        }
        if (includeUnconnected) {
            for (Iterator it = allEnds.iterator(); it.hasNext();) {
                EModelElement element = (EModelElement)it.next();
                if (element instanceof ConnectableElement) {
	                ConnectableElement connectable = (ConnectableElement)element;
	                // A Port that is a behavior port and took part in no qualifying connector at
	                // this level.
	                if (filter.isTargetElement(connectable) && TypeMarkWriter.isBehaviorPort(connectable) && !qualified.contains(connectable)) {
	                    PortEndpoint endpoint = (PortEndpoint)currentPortCache.get(connectable);
	                    // Unconnected ports not found in the inherited cache get a fresh endpoint
	                    // with no part; it is not cached.
	                    if (endpoint == null) {
	                        endpoint = new PortEndpoint(this, null, connectable, ownerList);
	                    }
	                    classifyEnd(endpoint, portOwnersWithSources, portOwnersWithTargets); 
	                }
                }
            }
            // Full cross product: 2 source endpoints and 3 target endpoints give 6
            // ImplicitRelations; an endpoint in both sets is paired with itself too.
            for (Iterator sourceIt = portOwnersWithSources.iterator(); sourceIt.hasNext();) {
                PortEndpoint sourceEndpoint = (PortEndpoint)sourceIt.next();
                for (Iterator targetIt = portOwnersWithTargets.iterator(); targetIt.hasNext();) {
                    PortEndpoint targetEndpoint = (PortEndpoint)targetIt.next();
                    ImplicitRelation relation = new ImplicitRelation(sourceEndpoint, targetEndpoint);
                    relations.add(relation); 
                    sourceEndpoint.addOutgoing(relation);
                    targetEndpoint.addIncoming(relation);
                    addSource(sourceEndpoint);
                    addTarget(targetEndpoint);
                    hasImplicitRelations = true;
                }
            }
        }
    }

    /**
     * Only service ports whose type name is not excluded are sorted, into either set or both.
     */
    private void classifyEnd(PortEndpoint endpoint, Set portOwnersWithSources, Set portOwnersWithTargets) {
        if (TypeMarkWriter.isServicePort(endpoint.getRole())) {
            String typeName = endpoint.getRole().getType().getName();
	        if (!excludedTypes.contains(typeName)) {
	            if (TypeMarkWriter.isCompatibleAsSource(endpoint.getRole())) {
	                portOwnersWithSources.add(endpoint);
	            }
	            if (TypeMarkWriter.isCompatibleAsTarget(endpoint.getRole())) {
	                portOwnersWithTargets.add(endpoint);
	            }
	        }
        }
    }

    private boolean needsPortOwner(PortEndpoint endpoint) {
        return TypeMarkWriter.isBehaviorPort(endpoint.getRole()) && endpoint.getPart() == null;
    }
    
    /**
     * A null part means the end sits on the element itself, so it counts as inside.
     */
    private boolean isInside(Set allEnds, Property role) {
        if (role == null) {
            return true;
        } else if (allEnds.contains(role)) {
            return true;
        } else {
            return false;
        }
    }

    private PortEndpoint resolveEnd(ConnectorEnd connectorEnd, Map currentPortCache, List path,
            Map subPortCache) {
        // The lookup checks the cache handed down from the enclosing level, then subPortCache;
        // new endpoints go into subPortCache, keyed by part and then by role.
        PortEndpoint portEndpoint = (PortEndpoint)currentPortCache.get(connectorEnd.getRole());
        if (portEndpoint == null) {
            Map endpointMap = (Map)subPortCache.get(connectorEnd.getPartWithPort());
            if (endpointMap == null) {
                endpointMap = new HashMap();
                subPortCache.put(connectorEnd.getPartWithPort(), endpointMap);
            }
            portEndpoint = (PortEndpoint)endpointMap.get(connectorEnd.getRole());
            if (portEndpoint == null) {
                // Endpoints are keyed by part and role, so the same port reached through two parts
                // becomes two endpoints.
                portEndpoint = new PortEndpoint(this, connectorEnd.getPartWithPort(), connectorEnd.getRole(), path);
                endpointMap.put(connectorEnd.getRole(), portEndpoint);
            }
        }
        return portEndpoint;
    }

    @Override
    protected EModelElement findItem(List sourcePath, List targetPath) {
        // The target path is read as [role, part, owning role]; any other length finds nothing.
        if (targetPath.size() == 3) {
            EModelElement targetRole = (EModelElement)targetPath.get(0);
            EModelElement targetPart = (EModelElement)targetPath.get(1);
            EModelElement path = (EModelElement)targetPath.get(2);
            for (Iterator it = sourcePath.iterator(); it.hasNext();) {
                Object existingEndpoint = it.next();
                if (existingEndpoint instanceof PortEndpoint) {
                    PortEndpoint endpoint = (PortEndpoint)existingEndpoint;
                    // Matches an endpoint whose owner path has a single element equal to the
                    // path's role, with the same part and a role equal to the path's owning role.
                    if (endpoint.getWrappedList().size() == 1 && endpoint.getRole().equals(path) && 
                            endpoint.getPart() != null && endpoint.getPart().equals(targetPart) && endpoint.getWrappedList().get(0).equals(targetRole)) {
                        return endpoint;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
        
    }

}
