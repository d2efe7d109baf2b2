package com.jalroria.mma.data.modelaccess.relations;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.relation.ConnectorEndPath;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;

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
 * Navigates connectors relative to a ConnectorEndPath, so the same part can be viewed inside
 * different owners.
 */
public class ConnectorNavigator implements ModelNavigator {
  Set connectors = new HashSet();

  @Override
  public Set getConnectedEnds(final EModelElement model) {
    return collectConnectedEnds(model, false);
  }

  @Override
  public Set getAllConnectedEnds(final EModelElement model) {
    return collectConnectedEnds(model, true);
  }

  @Override
  public EModelElement getSourceEnd(final EModelElement model) {
    if (model instanceof ElementRelation) {
      return ((ElementRelation) model).getTarget();
    } else {
      return null;
    }
  }

  @Override
  public EModelElement getTargetEnd(final EModelElement model) {
    if (model instanceof ElementRelation) {
      return ((ElementRelation) model).getSource();
    } else {
      return null;
    }
  }

  @Override
  public EModelElement getUnderlyingElement(final EModelElement element) {
    try {
      // Uses the ROLE mark value of the unwrapped element; any failure falls back to the unwrapped
      // element itself.
      return (EModelElement) ModelElementAccess.getMarkValue(ModelElementHelper.unwrapElement(element), UmlMarkRegistry.roleRelation);
    } catch (Exception e) {
      return ModelElementHelper.unwrapElement(element);
    }
  }

  /**
   * Returns at most one relation. The set stays empty when no matching end or no real opposite
   * exists, or when the element is neither a connector end, a port nor a ConnectorEndPath.
   */
  protected Set collectConnectedEnds(final EModelElement model, final boolean targetTypeAware) {
    final Set connectedEnds = new HashSet();
    EModelElement modelObject;

    // Wrapping gives both cases a path whose last element decides where the matching end is
    // searched.
    if (model instanceof ConnectorEnd) {
      // View the connector end as the begin of the path as model objects are requested this way.
      modelObject = new ConnectorEndPath(model);
    } else if (model instanceof Port) {
      // View the port and its owner.
      modelObject = new ConnectorEndPath(model, ModelElementAccess.getOwnerElement(model));
    } else {
      modelObject = model;
    }

    if (modelObject instanceof ConnectorEndPath) {
      final ConnectorEndPath endPath = (ConnectorEndPath) modelObject;

      if (endPath.getRole() instanceof ConnectorEnd) {
        ConnectorEnd end = (ConnectorEnd) endPath.getRole();
        final ConnectableElement endRole = end.getRole();
        final EModelElement typeObject = (EModelElement) endPath.getPath().lastElement();
        ConnectorEnd otherEnd;

        // With a Property as context, a real instance searches connectors of the property's owner
        // for an end through that part. Otherwise the end is searched among connectors of the
        // property's type.
        if (typeObject instanceof Property) {
          // Check for child parts and parts in our type
          if (TypeMarkWriter.isCompatibleAsSource(endRole)) {
            // First check for child parts
            end = findConnectorEnd(endRole, (Property) typeObject);
          } else {
            // It is a part in our type
            end = findConnectorEndForType(endRole, ((Property) typeObject).getType());
          }
        } else if (typeObject instanceof Classifier) {
          // Classifiers keep the original end
        }

        if (end == null) {
          // Display nothing
          return connectedEnds;
        }

        otherEnd = getOppositeEnd(end);

        if (!TypeMarkWriter.isCompatibleAsSource(otherEnd)) {
          // We only show connected ends to real end instances, as the composition tree
          // will do the rest of the work.
          return connectedEnds;
        }

        connectedEnds.add(createConnection(endPath, end, otherEnd));
      } else if (endPath.getRole() instanceof Port) {
        final Port port = (Port) endPath.getRole();
        final EModelElement typeObject = (EModelElement) endPath.getPath().lastElement();
        ConnectorEnd otherEnd;
        ConnectorEnd end = null;

        // For a port, a Classifier context searches its own connectors, and a Property context
        // applies the same rule as for connector ends.
        if (typeObject instanceof Classifier) {
          end = findConnectorEndForType(port, (Classifier) typeObject);
        } else if (typeObject instanceof Property) {
          // Check for child parts and parts in our type
          if (TypeMarkWriter.isCompatibleAsSource(port)) {
            // First check for child parts
            end = findConnectorEnd(port, (Property) typeObject);
          } else {
            // Is a part in our type
            end = findConnectorEndForType(port, ((Property) typeObject).getType());
          }
        }

        if (end == null) {
          // Display nothing
          return connectedEnds;
        }

        otherEnd = getOppositeEnd(end);

        // If the other end is not a real end, we do not display anything.
        // The container tree will do the rest of the work.
        if (!TypeMarkWriter.isCompatibleAsSource(otherEnd)) {
          return connectedEnds;
        }

        connectedEnds.add(createConnection(endPath, end, otherEnd));
      }
    }

    return connectedEnds;
  }

  /**
   * The other path depends on partWithPort. If exactly one end goes through a part, the other
   * path's part is replaced: set to otherEnd's part, or cleared with null. If both or neither do,
   * this path is reused unchanged.
   */
  private EModelElement createConnection(final ConnectorEndPath endPath, final ConnectorEnd end, final ConnectorEnd otherEnd) {
    final ConnectorEndPath otherEndPath;

    if (end.getPartWithPort() == null) {
      // Part is either defined in the part itself or in the type
      if (otherEnd.getPartWithPort() != null) {
        // Create another path to the other type
        otherEndPath = new ConnectorEndPath(otherEnd, endPath.getPath(), otherEnd.getPartWithPort());
      } else {
        // The other part is a role and the other path is identical to this
        otherEndPath = new ConnectorEndPath(otherEnd, endPath.getPath());
      }
    } else {
      if (otherEnd.getPartWithPort() != null) {
        // The other path is identical as the other end has a part with port;
        otherEndPath = new ConnectorEndPath(otherEnd, endPath.getPath());
      } else {
        // The other side is again a role in the type of this part
        otherEndPath = new ConnectorEndPath(otherEnd, endPath.getPath(), null);
      }
    }

    // The owner of a connector end is its connector, so the relation is owned by the connector.
    return new ElementRelation(end.getOwner(), endPath, otherEndPath);
  }

  private ConnectorEnd findConnectorEnd(final ConnectableElement endPart, final Property typePart) {
    // Search the connectors of the owner of the part
    for (Iterator i = getConnectors(typePart.getOwner()).iterator(); i.hasNext();) {
      final Connector connector = (Connector) i.next();

      for (Iterator j = connector.getEnds().iterator(); j.hasNext();) {
        final ConnectorEnd childEnd = (ConnectorEnd) j.next();

        // A match needs both the role and a partWithPort equal to typePart, so ends reaching the
        // role through another part are skipped. The first match wins in the set's unspecified
        // order.
        if (childEnd.getRole().equals(endPart) && typePart.equals(childEnd.getPartWithPort())) {
          return childEnd;
        }
      }
    }

    return null;
  }

  private ConnectorEnd findConnectorEndForType(final ConnectableElement endPart, final Type typeType) {
    // Search the connectors of the type
    for (Iterator i = getConnectors(typeType).iterator(); i.hasNext();) {
      final Connector connector = (Connector) i.next();

      for (Iterator j = connector.getEnds().iterator(); j.hasNext();) {
        final ConnectorEnd e = (ConnectorEnd) j.next();

        // Only the role is compared here, so the first end with that role wins, whatever its
        // partWithPort.
        if (e.getRole().equals(endPart)) {
          return e;
        }
      }
    }

    return null;
  }

  /**
   * Only Connector instances among the owned elements are kept; the set gives no stable order.
   */
  private Set getConnectors(final Element element) {
    final Set result = new HashSet();

    final Set selectedElements = ModelElementAccess.getRelatedElements(element, Boolean.valueOf(true));

    for (Iterator i = selectedElements.iterator(); i.hasNext();) {
      final EModelElement owner = (EModelElement) i.next();

      if (owner instanceof Connector) {
        result.add((Connector) owner);
      }
    }

    return result;
  }

  /**
   * Returns the first end that is not the given one, which assumes a two-ended connector. Null if
   * the owner is no connector or has no other end.
   */
  static ConnectorEnd getOppositeEnd(final ConnectorEnd end) {
    final Element owner = end.getOwner();

    if (owner instanceof Connector) {
      for (Iterator i = ((Connector) owner).getEnds().iterator(); i.hasNext();) {
        final ConnectorEnd otherEnd = (ConnectorEnd) i.next();

        if (!otherEnd.equals(end)) {
          return otherEnd;
        }
      }
    }

    return null;
  }

  @Override
  public EModelElement getConnectorEndOwner(final EModelElement element) {
    EModelElement unwrappedElement = element;

    try {
      unwrappedElement = ModelElementHelper.unwrapElement(element);

      // Null and anything other than a connector end pass through unwrapped.
      if (unwrappedElement == null || !UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(unwrappedElement))) {
        return unwrappedElement;
      }

      // For a connector end the owner is the TYPE of its ROLE mark value, e.g. an end whose role
      // is typed by class C yields C. An exception yields the unwrapped element, or the original
      // one if unwrapping itself failed.
      final EModelElement firstElement = (EModelElement) ModelElementAccess.getMarkValue(unwrappedElement, UmlMarkRegistry.roleRelation);

      if (firstElement == null) {
        return unwrappedElement;
      }
      return (EModelElement) ModelElementAccess.getMarkValue(firstElement, UmlMarkRegistry.typeRelation);
    } catch (Exception e) {
      return unwrappedElement;
    }
  }

  @Override
  public Object getLabel() {
    return "Connectors";
  }

  @Override
  public List getChildElements() {
    return Collections.emptyList();
  }

  /**
   * Decides whether a connector end is in the scope of another one.
   * <p/>
   * If both ends of a connector are associated with the same entity (an owner),
   * we call them compatible.
   *
   * @return true if both ends are in the scope of each other
   */
  public static boolean isCompatibleEnd(final ConnectorEnd end, final ConnectorEnd otherEnd) {
    // The first rule that holds wins. Two ends without a part are compatible when the other end's
    // role is a real instance.
    if (otherEnd.getPartWithPort() != null && TypeMarkWriter.isCompatibleAsSource(otherEnd)) {
      return true;
    }
    if (end.getPartWithPort() != null && TypeMarkWriter.isCompatibleAsTarget(end)) {
      return true;
    }
    if (end.getPartWithPort() == null && otherEnd.getPartWithPort() == null) {
      return TypeMarkWriter.isCompatibleAsSource(otherEnd.getRole());
    } else {
      return false;
    }
  }

  /**
   * Decides whether the given connector end has a compatible other end
   * on its connector.
   *
   * @return true if the given end has a compatible end
   */
  public static boolean hasCompatibleEnd(final EModelElement element) {
    final EModelElement connector = ModelElementAccess.getOwnerElement(element);

    if (element instanceof ConnectorEnd && connector instanceof Connector) {
      // Check that the method is invoked against a connector end
      for (Iterator i = ((Connector) connector).getEnds().iterator(); i.hasNext();) {
        final Element next = (Element) i.next();

        // Only the first other end is checked, as in getOppositeEnd. The result is false when the
        // element is no ConnectorEnd or its parent is no Connector.
        if (next instanceof ConnectorEnd && !element.equals(next)) {
          return isCompatibleEnd((ConnectorEnd) element, (ConnectorEnd) next);
        }
      }
    }

    return false;
  }
}
