/*
 * Builds a matrix of port-path nodes from a port connector graph: each connector between ports on
 * two different port paths becomes an edge between their PathNodes. collect runs once in the
 * constructor, after graph is set, and getNode creates one node per container and full port path
 * on first use. Each edge copies the connector's kind: an element relation keeps its source
 * element, an implicit one is named from its ends. findSelection maps a two-element selection back
 * to one of the collected source nodes.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.elements.AbstractRelation;
import com.jalroria.mma.data.modelaccess.elements.ElementRelation;
import com.jalroria.mma.data.modelaccess.elements.ImplicitRelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Property;

public class CapsuleConnectorModel extends AbstractMatrixModel3 {
    
    private final PortConnectorMatrix graph;
    /**
     * Container element to an inner map from full port path list to PathNode; raw types, so the
     * casts decide what is stored.
     */
    private final Map map = new HashMap();
    /**
     * Full port path to its unmodifiable copy without a trailing Property, shared by every port
     * with an equal path.
     */
    private final Map pathCache = new HashMap();

    public CapsuleConnectorModel(PortConnectorMatrix graph)  {
        super(null, "Capsule Connectors");
        this.graph = graph;
        this.collect();
    }

    /**
     * 
     * The capsule connector model is built as follows:
     * 
     * For each pair of Port Paths A and B, an endge is created, if
     * there is a connector between a port on Port Path A and a port 
     * on Port Path B. 
     * 
     */
    private void collect() {
        for (Iterator I = graph.getSources().iterator(); I.hasNext();) {
            final EModelElement X = (EModelElement)I.next();
            // Sources that are not PropertyPathItems are skipped together with all their outgoing
            // connectors.
            if (X instanceof PropertyPathItem) {
                
            
                final PathNode paX = this.getNode((PropertyPathItem)X);
               
                for (Iterator J = graph.getOutgoing(X).iterator(); J.hasNext();) {

                    final EModelElement C = (EModelElement)J.next(); 
                    // Y is the far end as the graph reports it for connector C; only
                    // PropertyPathItem ends produce an edge.
                    final EModelElement Y = graph.getSourceOf(C);
                
                if (Y instanceof PropertyPathItem) {

                    final PathNode paY = this.getNode((PropertyPathItem) Y);

                        // Add edge if there is no loop on the same port path...
                    if (!paX.equals(paY)) {
                        this.addSource(paX);
                        this.addTarget(paY);
                        AbstractRelation capconn = null;
                        // An ElementRelation keeps the connector's source element; an
                        // ImplicitRelation is relabelled as start label, comma, end label, e.g.
                        // "p1,p2".
                        if (C instanceof ElementRelation) {
                            EModelElement  implicitSource = ((ElementRelation)C).getSourceElement();
                             capconn = 
                                 new ElementRelation(implicitSource, paX,paY);
                        } else if (C instanceof ImplicitRelation) {
                            final ImplicitRelation  rel = (ImplicitRelation)C;
                            final String  relname = 
                                new StringBuilder(String.valueOf(ModelLabels.getElementLabel(rel.getStart()))).append(",")
                                                  .append(ModelLabels.getElementLabel(rel.getEnd())).toString();
                            capconn = new ImplicitRelation(paX,paY, relname);
                        }
                        // The start node records the edge with addIncoming and the end node with
                        // addOutgoing; read the node's sets with that pairing in mind.
                        paX.addIncoming(capconn);
                        paY.addOutgoing(capconn);
                        
                    }
                    
                }
                }
                            
            }
        }
    }
    
    private PathNode getNode(PropertyPathItem port) {
        PathNode  node = null;
        EModelElement filterCapsule = port.getContainer();
        // Finds the container entry by equals, then the node under the port's full path; the first
        // hit is returned, otherwise a new node is created below.
        for (Iterator I = map.entrySet().iterator(); I.hasNext();) {
            Entry capentry = (Entry)I.next(); 
            if (filterCapsule.equals(capentry.getKey())) {
                Map portmap = (Map)capentry.getValue();
                node = (PathNode)portmap.get(port.getPath());
                if (node != null) {
                    return node;
                }
            }
        }
        // Node does not exist in the port map structure...
        
        final List portPath = port.getPath();
        List portPathSimple = (List)pathCache.get(portPath);
        if (portPathSimple == null) {
            // Example: a path [a, b, p] whose last item p is a Property becomes [a, b]; a path not
            // ending in a Property is copied unchanged, and an empty path stays empty.
            portPathSimple = new ArrayList(portPath);
            // Cut off last item (the property of the port path)
            if (!portPathSimple.isEmpty()) {
                Object lastItem = portPathSimple.get(portPathSimple.size() - 1);
                if (lastItem instanceof Property) {
                    portPathSimple.remove(portPathSimple.size() - 1);
                }
            }
            portPathSimple = Collections.unmodifiableList(portPathSimple);
            pathCache.put(portPath,portPathSimple);
        }
        
        node = new PathNode(this,filterCapsule,portPathSimple);
        Map  portmap = (Map)map.get(filterCapsule);
        if (portmap == null) {
            portmap = new HashMap();
            map.put(filterCapsule,portmap);
        }
        // Keyed by the full path, not the shortened one, so two paths differing only in their last
        // Property get separate nodes with equal short paths.
        portmap.put(port.getPath(),node);
        
        return node;
    }

    @Override
    protected  EModelElement findSelection(List selection,
               List ends) {
        // Only a selection with exactly two ends can match, anything else returns null; ends[0]
        // must be the node's single path element and ends[1] its source.
        if (ends.size() == 2) {
            final EModelElement  source = (EModelElement)ends.get(0);
            final EModelElement  target = (EModelElement)ends.get(1);
            
            for (Iterator I = getSources().iterator(); I.hasNext();) {
                EModelElement  element = (EModelElement)I.next();
                if (element instanceof PathNode) {
                    PathNode  pnode = (PathNode)element;
                    if (pnode.getPath().size() == 1) {
                        if (pnode.getSource().equals(target) && ((EModelElement)pnode.getPath().get(0)).equals(source)) {
                            return pnode;
                        }
                    }
                }
                
            }
        }
        
        
        return null;
    }
}
