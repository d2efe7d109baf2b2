package com.jalroria.mma.data.modelaccess.relations;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.CallOperationAction;
import org.eclipse.uml2.uml.CentralBufferNode;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;

/**
 * Static helpers that decide which model elements count as connections and which elements they
 * link.
 */
public class ConnectionItems {

  /**
   * Returns all elements that are linked by the connection.
   * If this element is not a connection, an empty collection is returned.
   *
   * @param element the connection element
   * @return all the elements at the end of the connection.
   */
  public static Set getLinkedElements(final EModelElement element) {
    // The kind must not be null, since its category is read before any branch.
    final ItemKind kind = ModelElementAccess.getItemKind(element);
    final ItemKindCategory category = kind.getCategory();

    // Branch order matters. Item-kind checks for connector ends, behavior flows and messages
    // precede the type checks, and instance specifications are excluded before the Connector check
    // and the unidirected fallback.
    if (UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(element))) {
      return getConnectorEndLinks((ConnectorEnd) element);
    } else if (ItemKindCategory.BEHAVIOR_FLOW.equals(category)) {
      // Flows, messages, call actions and central buffer nodes stand for themselves as one link
      // rather than being expanded into their ends.
      return Collections.singleton(element);
    } else if (UmlItemKinds.MESSAGE.equals(ModelElementAccess.getItemKind(element))) {
      return Collections.singleton(element);
    } else if (element instanceof Association) {
      return getAssociationLinks((Association) element);
    } else if (element instanceof CallOperationAction) {
      return Collections.singleton(element);
    } else if (element instanceof CallBehaviorAction) {
      return Collections.singleton(element);
    } else if (element instanceof CentralBufferNode) {
      return Collections.singleton(element);
    } else if (UmlItemKinds.INSTANCE_SPECIFICATION.equals(ModelElementAccess.getItemKind(element))) {
      // Instance specifications are not connected!
      return Collections.emptySet();
    } else if (element instanceof Connector) {
      return getConnectorLinks((Connector) element);
    } else if (UmlItemKinds.isUniDirectedConnection(kind)) {
      return Collections.singleton(element);
    } else {
      return Collections.emptySet();
    }
  }

  /**
   * Yields one relation for each navigable member end where both ends are typed, built from the
   * other end's type and the navigable end's type. An association navigable both ways gives two
   * relations with the types swapped.
   */
  private static Set getAssociationLinks(final Association assoc) {
    final Set result = new HashSet();
    final Set otherEnds = new HashSet();
    final Set navigableEnds = new HashSet();

    for (Iterator e = assoc.getMemberEnds().iterator(); e.hasNext();) {
      final Property memberEnd = (Property) e.next();
      final Property otherEnd = memberEnd.getOtherEnd();

      if (memberEnd.isNavigable() && memberEnd.getType() != null && otherEnd.getType() != null) {
        navigableEnds.add(memberEnd);
        otherEnds.add(otherEnd);

        result.add(new ElementRelation(assoc, otherEnd.getType(), memberEnd.getType()));
      }
    }

    return result;
  }

  /**
   * Each end is checked against its opposite, so a two-ended connector can yield up to two
   * relations, one per direction.
   */
  private static Set getConnectorLinks(final Connector connector) {
    final Set result = new HashSet();

    for (Iterator e = connector.getEnds().iterator(); e.hasNext();) {
      final ConnectorEnd end = (ConnectorEnd) e.next();
      final ConnectorEnd otherEnd = ConnectorNavigator.getOppositeEnd(end);

      if (ConnectorNavigator.isCompatibleEnd(end, otherEnd)) {
        result.add(new ElementRelation(connector, getEndElement(end), getEndElement(otherEnd)));
      }
    }

    return result;
  }

  private static Set getConnectorEndLinks(final ConnectorEnd connectorEnd) {
    final ConnectorEnd otherEnd = ConnectorNavigator.getOppositeEnd(connectorEnd);

    return Collections.singleton(new ElementRelation(connectorEnd, getEndElement(connectorEnd), getEndElement(otherEnd)));
  }

  /**
   * An end reached through a part is represented by that part; only ends without partWithPort fall
   * back to their role.
   */
  private static Element getEndElement(final ConnectorEnd connectorEnd) {
    Object instance = connectorEnd.getPartWithPort();

    if (instance == null) {
      instance = connectorEnd.getRole();
    }

    return (Element) instance;
  }

  /**
   * Whether or not it is possible to add a connection to the given model item.
   * This is true, either if the element is a bidirected connection
   * or if it is a directed item, see {@link #isDirectedItem(org.eclipse.emf.ecore.EModelElement)}.
   */
  public static boolean isConnectable(final EModelElement element) {
    // Bidirected connections are accepted first; anything else depends on being a directed item.
    if (UmlItemKinds.isBidirectedConnection(ModelElementAccess.getItemKind(element))) {
      return true;
    }
    return isDirectedItem(element);
  }

  /**
   * Whether or not the given item is a directed item. Directed items have an inbound and an outbound
   * direction.
   *
   * @param element the model item, not null
   */
  public static boolean isDirectedItem(final EModelElement element) {
    if (UmlItemKinds.isUniDirectedConnection(ModelElementAccess.getItemKind(element))) {
      return true;
    } else if (element instanceof CallBehaviorAction) {
      return true;
    } else if (element instanceof CallOperationAction) {
      return true;
    } else if (element instanceof CentralBufferNode) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns <code>true</code> if the item is a bidirected connection or a directional link, otherwise
   * <code>false</code>.
   */
  public static boolean isBidirectionalLink(final Metaclass item) {
    if (UmlItemKinds.isBidirectedConnection(item.getItemKind())) {
      return true;
    }
    return isDirectionalLink(item);
  }

  /**
   * Returns <code>true</code> if there exists a connection in one direction of the item, otherwise
   * <code>false</code>.
   */
  public static boolean isDirectionalLink(final Metaclass item) {
    final ItemKind kind = item.getItemKind();

    if (UmlItemKinds.isUniDirectedConnection(kind)) {
      return true;
    } else if ("action".equals(kind.getValue())) {
      final PropertyDefinition definition = item.getPropertyByKind(UmlMarkRegistry.lookupMarkKind(kind, "actionKind"));

      // Only a KEY-level definition pins the kind, so an item whose action kind can still vary is
      // never treated as a directional link.
      if (definition == null || !RuleLevel.KEY.equals(definition.getHandle())) {
        return false;
      } else {
        final Object actionKindName = definition.resolveValue(false);

        // These two names mirror the CallBehaviorAction and CallOperationAction checks that
        // isDirectedItem applies to real elements.
        return "callBehaviorAction".equals(actionKindName) || "callOperationAction".equals(actionKindName);
      }
    } else if ("objectNode".equals(kind.getValue())) {
      final PropertyDefinition definition = item.getPropertyByKind(UmlMarkRegistry.lookupMarkKind(kind, "objectNodeKind"));

      if (definition == null || !RuleLevel.KEY.equals(definition.getHandle())) {
        return false;
      } else {
        final Object actionKindName = definition.resolveValue(false);

        // "dataStoreNode" is accepted too. In UML a DataStoreNode is a CentralBufferNode, which
        // matches the instanceof check in isDirectedItem.
        return "centralBufferNode".equals(actionKindName) || "dataStoreNode".equals(actionKindName);
      }
    } else {
      return false;
    }
  }
}
