/*
 * Builds a matrix of port nodes joined by UML connectors, descending from a given element through
 * its parts. buildConnectors scans the elements reachable from the element, or from a property's
 * type. It turns each connector whose parts are reachable into directed ElementRelations between
 * PortNodes. It then recurses into each part that owns connected ports, handing down that part's
 * role-to-node map so that nested connectors reuse the outer nodes. With includePorts set,
 * unconnected behavior ports are added, and service ports of compatible direction at each level
 * are linked by ImplicitRelations. combine looks up top-level nodes by path, property and port.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Property;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;
import com.jalroria.mma.data.modelaccess.readonly.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.traversal.ConnectorTraversal;

public class PortConnectors extends AbstractMatrixModel {
  /**
   * Service-port type names that classifyEnd leaves out of implicit relations.
   */
  private final static String[] EXCLUDED_TYPES = { "Exception", "External", "Frame", "Log", "Timing" };
  private final static List excludedTypeList = Arrays.asList( EXCLUDED_TYPES);
  /**
   * All relations created, explicit and implicit, across every nesting level.
   */
  private final Set connections = new HashSet();
  private final boolean includePorts;
  private final ElementFilter filter;
  public static final ElementFilter CONNECTOR_PORT_FILTER = new ConnectorPortFilter();

  /**
   * Builds the port nodes and connector relations of the given element.
   * 1) build port/nodes info
   * 2) Build connections while both ends' parts are reachable
   */
  public PortConnectors( EModelElement connectable, boolean includePorts, ElementFilter filter) {
	super( null, "Port Connectors");
    this.includePorts = includePorts;
    this.filter = filter;
    // The build reads includePorts and filter, so it must follow their assignment. The outermost
    // level starts with an empty path and no inherited nodes.
    buildConnectors( connectable, new ArrayList(), new HashMap());
  }
  
  private void buildConnectors( EModelElement connectable, final List parentPath , Map nodesByRole) {
    EModelElement element;
    // For a part, connectors are searched inside its type, while the part itself still goes into
    // the path.
    if ( connectable instanceof Property ) element = ((Property)connectable).getType();
    else element = connectable;
    
    final Map nodesByPart = new HashMap(); /*
                                            * contains entries (Property, NodesByRole)
                                            * where NodesByRole contains entries (ConnectableElement, PortNode)
                                            */
    List path = new ArrayList( parentPath);
    path.add( connectable);
    path = Collections.unmodifiableList( path);
    final Set elements = ModelElementAccess.collectReachable( element, Boolean.TRUE);
    //collect all reachable elements
    final Set targetNodes = new HashSet(), sourceNodes = new HashSet();
    final Set connectedPorts = new HashSet();
    for( Iterator i = elements.iterator(); i.hasNext();) {
      EModelElement element1 = (EModelElement) i.next();
      // The filter's source test must accept only Connector instances, because the element is cast
      // without a check.
      if ( filter.matchesSource( element1)) {
        Connector connector = (Connector)element1;
        //get the connector ends
        List ends = connector.getEnds();
        // A null part means the end sits on a port of the element itself. A non-null part must be
        // reachable at this level, otherwise the whole connector is skipped.
        if ( isInSetOrNull( elements, ((ConnectorEnd)ends.get( 0)).getPartWithPort())
             && isInSetOrNull( elements, ((ConnectorEnd)ends.get( 1)).getPartWithPort())) {
          // Both ends get a node even if neither direction turns out valid. Each direction is then
          // checked on its own, so a connector yields zero, one or two relations.
          PortNode node1 = getOrCreateNode( (ConnectorEnd)ends.get( 0), nodesByRole, path, nodesByPart);
          PortNode node2 = getOrCreateNode( (ConnectorEnd)ends.get( 1), nodesByRole, path, nodesByPart);
          
          //check if we can create relation node2 -> node1
          if ( ConnectorTraversal.isValidConnection( (ConnectorEnd)ends.get( 1), (ConnectorEnd)ends.get( 0))) {
            addSource( node2);
            addTarget( node1);
            final ElementRelation relation = new ElementRelation( connector, node2, node1);
            connections.add( relation);
            node1.addOutgoing( relation);
            node2.addIncoming( relation);
          }
          //check if we can create relation node1 -> node2
          if ( ConnectorTraversal.isValidConnection((ConnectorEnd)ends.get( 0), (ConnectorEnd)ends.get( 1))) {
            addSource( node1);
            addTarget( node2);
            ElementRelation relation = new ElementRelation( connector, node1, node2);
            connections.add( relation);
            node2.addOutgoing( relation);
            node1.addIncoming( relation);
          }
          // Only behavior ports on the element itself, with no part, are candidates for implicit
          // relations at this level.
          if ( needsNode( node1))
            classifyEnd( node1, targetNodes, sourceNodes);
          if ( needsNode( node2))
            classifyEnd( node2, targetNodes, sourceNodes);
          connectedPorts.add( node1.getPort());
          connectedPorts.add( node2.getPort());
        }
      }
    }
    if ( nodesByPart.isEmpty() );
    else {
      // Each recursive call receives the part's role-to-node map as nodesByRole. A connector
      // inside the part's type that ends on the same port therefore finds the node created here
      // instead of making a new one.
      for( Iterator i = nodesByPart.entrySet().iterator(); i.hasNext();) {
        Map.Entry entry = (Map.Entry)i.next();
        buildConnectors( (EModelElement)entry.getKey() , path, (Map)entry.getValue());
      }
    }
    // Everything below, including the implicit relations, runs only when includePorts is set.
    if ( includePorts) {
    //add ports not in connections
    for( Iterator i = elements.iterator(); i.hasNext();) {
      EModelElement element1 = (EModelElement)i.next();
      if ( element1 instanceof ConnectableElement) {
        final ConnectableElement port = (ConnectableElement)element1;
        if ( filter.matchesTarget( port) && TypeMarkWriter.isBehaviorPort( port) 
        	 && !connectedPorts.contains( port)) {
          // A port already given a node by the enclosing level reuses it; otherwise a node without
          // a property is created.
          PortNode node = (PortNode)nodesByRole.get( port);
          if ( node == null)
            node = new PortNode( this, null , port, path);
          classifyEnd( node, targetNodes, sourceNodes);
        }
      }
    }
    //add implicit connectors of services with compatible direction
    for( Iterator i = targetNodes.iterator(); i.hasNext();) {
      // Every target node is paired with every source node of this level, e.g. 2 targets and 3
      // sources give 6 implicit relations. A node that is both target and source is paired with
      // itself.
      PortNode target = (PortNode)i.next();
      for( Iterator j = sourceNodes.iterator(); j.hasNext();) {
        PortNode source = (PortNode)j.next();
        final ImplicitRelation implicit = new ImplicitRelation( target, source);
        connections.add( implicit);
        target.addIncoming( implicit);
        source.addOutgoing( implicit);
        addSource( target);
        addTarget( source);        
        hasCircularRelation = true;
      }
    }
    }
  }
  
  /**
   * A port lands in both sets when it is compatible in both directions. Service ports whose type
   * name is in EXCLUDED_TYPES land in neither.
   */
  private void classifyEnd( PortNode node, Set targetNodes, Set sourceNodes) {
    if ( TypeMarkWriter.isServicePort( node.getPort())) {
        String name = node.getPort().getType().getName();
        final boolean exclude = excludedTypeList.contains(name);
        if ( !exclude) {
          if ( TypeMarkWriter.isCompatibleAsTarget( node.getPort())) {
            targetNodes.add( node);
          }
          if ( TypeMarkWriter.isCompatibleAsSource( node.getPort())) {
            sourceNodes.add( node);
          }
      }
    }
  }
  
  private boolean needsNode( PortNode node) {
    return TypeMarkWriter.isBehaviorPort( node.getPort()) && node.getProperty() == null;
  }
  
  private boolean isInSetOrNull( Set elements, Property element) {
    if ( element == null) return true;
    if ( elements.contains( element)) return true;
    else return false;
  }
  
  /**
   * Looks first in the nodes inherited from the enclosing level by role, then in this level's
   * per-part map, creating and storing a node on a miss. All connectors ending at the same part
   * and role thus share one node.
   */
  private PortNode getOrCreateNode( ConnectorEnd end, Map nodesByRole, List path, Map nodesByPart) {
    PortNode node = (PortNode)nodesByRole.get( end.getRole());
    if ( node == null) {
      Map role2node = (Map)nodesByPart.get( end.getPartWithPort());
      if ( role2node == null) nodesByPart.put( end.getPartWithPort(), 
                                               role2node = new HashMap());
      node = (PortNode)role2node.get( end.getRole());
      if ( node == null) {
        node = new PortNode( this, end.getPartWithPort(), end.getRole(), path);
        role2node.put( end.getRole(), node);
      }
    }
    return node;
  }
  
  /**
   * Searches the PortNode whose path consists of the single element
   * <b>pathElement</b> and whose property and port equal <b>property</b>
   * and <b>port</b>.
   */
  protected EModelElement combine( List candidates, List parts) {
  	
	  // parts must hold exactly a path element, property and port; any other size returns null.
	  // Only nodes from the outermost level have a one-element path, and nodes without a property
	  // never match.
	  if (parts.size() == 3) {
		  final EModelElement pathElement = (EModelElement) parts.get(0);
		  final EModelElement property = (EModelElement) parts.get(1);
		  final EModelElement port = (EModelElement) parts.get(2);
			  Iterator i = candidates.iterator();
		    while ( i.hasNext()) {
		        Object element = i.next();
		        if ( element instanceof PortNode) {
		          PortNode node = (PortNode)element;
		          //has the same path, property and port as the given ones
		          if ( node.getElements().size() == 1 &&
		               node.getPort().equals( port) && node.getProperty() != null && node.getProperty().equals( property) &&
		               ((EModelElement)node.getElements().get( 0)).equals( pathElement)) {
		            return node;
		          }
		        }
		    }
			  return null;
	  }
	  else return null;
  }


}
