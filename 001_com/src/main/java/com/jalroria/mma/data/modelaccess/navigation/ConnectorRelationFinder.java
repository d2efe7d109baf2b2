/*
 * Traversal that follows port-to-port wiring through UML connectors. collectConnectors takes the
 * innermost context from the top of a trail's stack, finds the connector end with the given role
 * there, and takes the other end of that connector. It returns at most one ElementRelation, from
 * the incoming trail to a new trail. Each trail holds its own copy of the stack of parts, so
 * chained relations move into and out of nested parts.
 */
package com.jalroria.mma.data.modelaccess.navigation;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.elements.ConnectorEndTrail;
import com.jalroria.mma.data.modelaccess.elements.ElementRelation;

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
 * Finds relations between connector ends and ports through the connectors of the containing parts or types.
 * 
 */
public class ConnectorRelationFinder implements Traversal {

	Set collected = new HashSet();

	/**
	 * Incoming and outgoing both delegate to collectConnectors and differ only in the flag they
	 * pass.
	 */
	@Override
	public Set getIncoming(final EModelElement element) {
		return collectConnectors(element, false);
	}

	@Override
	public Set getOutgoing(final EModelElement element) {
		return collectConnectors(element, true);
	}

	/**
	 * Returns the end element of an ElementRelation; any other input gives null.
	 */
	@Override
	public EModelElement getSource(final EModelElement source) {
		if (source instanceof ElementRelation) {
			return ((ElementRelation) source).getEnd();
		} else {
			return null;
		}
	}

	@Override
	public EModelElement getTarget(final EModelElement source) {
		if (source instanceof ElementRelation) {
			return ((ElementRelation) source).getStart();
		} else {
			return null;
		}
	}

	/**
	 * Unwraps the element and follows its role mark. If that lookup throws, the unwrapped element
	 * itself is returned.
	 */
	@Override
	public EModelElement resolveElement(final EModelElement element) {
		try {
			return ModelElementAccess.getMarkElement(ModelLabels.unwrapElement(element), UmlMarkRegistry.roleRelation);
		} catch (final Exception e) {
			return ModelLabels.unwrapElement(element);
		}
	}

	/**
	 * Collects the relation to the opposite connector end from a port, connector end or trail.
	 * 
	 * @param element
	 * @param all
	 * @return set with the found relation, empty if none
	 */
	protected Set collectConnectors(final EModelElement element, final boolean all) {
		final Set result = new HashSet();
		ConnectorEndTrail trail;
		EModelElement target;
		// A ConnectorEnd seeds the trail with its part or with its role's owner, a Port seeds it
		// with its owner as context, and an existing trail is reused as is. Any other element
		// gives an empty set.
		if (element instanceof ConnectorEnd) {
			trail = new ConnectorEndTrail(element);
		} else if (element instanceof Port) {
			final EModelElement context = ModelElementAccess.getOwnerElement(element);
			trail = new ConnectorEndTrail(element, context);
		} else if (element instanceof ConnectorEndTrail) {
			trail = (ConnectorEndTrail) element;
		} else {
			return result;
		}

		if (trail.getRole() instanceof ConnectorEnd) {
			final ConnectorEnd connEnd = (ConnectorEnd) trail.getRole();
			final ConnectableElement role = connEnd.getRole();
			ConnectorEnd findEnd = connEnd;
			// The innermost context is the last element pushed onto the trail's stack.
			target = (EModelElement) trail.getStack().lastElement();
			// On a part, a role accepted as a source must sit on that part among the connectors
			// around it. Otherwise the search runs inside the part's type.
			if (target instanceof Property) {
				if (TypeMarkWriter.isCompatibleAsSource(role)) {
					findEnd = findEndForProperty(role, (Property) target);
				} else {
					findEnd = findEndForType(role, ((Property) target).getType());
				}
			} else if (target instanceof Classifier) {
				// Not checked
			}
			if (findEnd == null) {
				return result;
			}
			final ConnectorEnd oend = getOppositeEnd(findEnd);
			if (TypeMarkWriter.isCompatibleAsSource(oend)) {
				result.add(createRelation(trail, findEnd, oend));
			}
			return result;
		}
		if (trail.getRole() instanceof Port) {
			final Port port = (Port) trail.getRole();
			target = (EModelElement) trail.getStack().lastElement();
			ConnectorEnd findEnd = null;
			// In a classifier context the port is looked up among that type's own connectors.
			if (target instanceof Classifier) {
				findEnd = findEndForType(port, (Classifier) target);
			} else if (target instanceof Property) {
				if (TypeMarkWriter.isCompatibleAsSource(port)) {
					findEnd = findEndForProperty(port, (Property) target);
				} else {
					findEnd = findEndForType(port, ((Property) target).getType());
				}
			}
			if (findEnd == null) {
				return result;
			}
			final ConnectorEnd oend = getOppositeEnd(findEnd);
			// A relation is added only when TypeMarkWriter accepts the opposite end as a source.
			if (TypeMarkWriter.isCompatibleAsSource(oend)) {
				result.add(createRelation(trail, findEnd, oend));
			}
		}
		return result;
	}

	/**
	 * Builds the opposite trail from a copy of the stack, adjusted to where the other end sits.
	 * Going from a boundary end to an end on a part pushes that part. Going from an end on a part
	 * to a boundary end pops the top, so [Top, partA] becomes [Top]. Otherwise the stack is copied
	 * unchanged.
	 */
	private EModelElement createRelation(final ConnectorEndTrail trail, final ConnectorEnd end, final ConnectorEnd oend) {
		ConnectorEndTrail otrail;
		if (end.getPartWithPort() == null) {
			if (oend.getPartWithPort() != null) {
				otrail = new ConnectorEndTrail(oend, trail.getStack(), oend.getPartWithPort());
			} else {
				otrail = new ConnectorEndTrail(oend, trail.getStack());
			}

		} else {
			if (oend.getPartWithPort() != null) {
				otrail = new ConnectorEndTrail(oend, trail.getStack());
			} else {
				otrail = new ConnectorEndTrail(oend, trail.getStack(), null);
			}
		}
		// The connector that owns end becomes the relation's source, the incoming trail its start,
		// and the new trail its end.
		return new ElementRelation((end).getOwner(), trail, otrail);
	}

	/**
	 * Looks for the connector end with the given role on the given part among the connectors of the part's owner.
	 * 
	 * @param port
	 * @param target
	 */
	private ConnectorEnd findEndForProperty(final ConnectableElement port, final Property target) {
		// Searches the connectors among the owner's related elements. It returns the first end, in
		// set iteration order, whose role is port and whose part is target, or null if there is
		// none.
		final Set collaboration = getConnectorsIn(target.getOwner());
		for (final Iterator iterator = collaboration.iterator(); iterator.hasNext();) {
			final Connector ctor = (Connector) iterator.next();
			for (final Iterator iterator2 = ctor.getEnds().iterator(); iterator2.hasNext();) {
				final ConnectorEnd end = (ConnectorEnd) iterator2.next();
				if (end.getRole().equals(port)) {
					if (target.equals(end.getPartWithPort())) {
						return end;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same search as findEndForProperty, but within the type's own connectors and without checking
	 * the part, so any end with that role matches.
	 */
	private ConnectorEnd findEndForType(final ConnectableElement port, final Type target) {
		final Set collaboration = getConnectorsIn(target);
		for (final Iterator iterator = collaboration.iterator(); iterator.hasNext();) {
			final Connector ctor = (Connector) iterator.next();
			for (final Iterator iterator2 = ctor.getEnds().iterator(); iterator2.hasNext();) {
				final ConnectorEnd end = (ConnectorEnd) iterator2.next();
				if (end.getRole().equals(port)) {
					return end;
				}
			}
		}
		return null;
	}

	/**
	 * Keeps only the Connector instances among the owner's related elements.
	 */
	private Set getConnectorsIn(final Element owner) {
		final Set set = new HashSet();
		final Set children = ModelElementAccess.getRelatedElements(owner, true);
		for (final Iterator iterator = children.iterator(); iterator.hasNext();) {
			final EModelElement element = (EModelElement) iterator.next();
			if (element instanceof Connector) {
				set.add(element);
			}
		}
		return set;
	}

	/**
	 * Returns the first end of the owning connector that differs from end, which on a two-ended
	 * connector is the other end. Returns null when end is not owned by a connector.
	 */
	private ConnectorEnd getOppositeEnd(final ConnectorEnd end) {
		final Element owner = end.getOwner();
		if (owner instanceof Connector) {
			for (final Iterator iterator = ((Connector) owner).getEnds().iterator(); iterator.hasNext();) {
				final ConnectorEnd oend = (ConnectorEnd) iterator.next();
				if (! oend.equals(end)) {
					return oend;
				}
			}
		}
		return null;
	}

	/**
	 * An input that unwraps to a connector end resolves through its role mark and then through the
	 * role's type mark. Other inputs, and connector ends without a role, come back unwrapped. If
	 * unwrapping throws, the original input is returned.
	 */
	@Override
	public EModelElement resolveConnectorEnd(final EModelElement source) {
		EModelElement result = source;
		try {
			result = ModelLabels.unwrapElement(source);
			if (result == null || !UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(result))) {
				return result;
			}
			final EModelElement role = ModelElementAccess.getMarkElement(result, UmlMarkRegistry.roleRelation);
			if (role == null) {
				return result;
			}
			return ModelElementAccess.getMarkElement(role, UmlMarkRegistry.typeRelation);
		} catch (final Exception e) {
			return result;
		}
	}

	@Override
	public Object getName() {
		return "Connectors";
	}

	@Override
	public List getChildren() {
		return Collections.EMPTY_LIST;
	}

}
