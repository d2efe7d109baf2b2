package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.MarkKinds;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.navigation.AbstractElementFilter;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * <p>Functionality for {@link ProtocolConnectorsLoadJob}.
 * <p>matches is redefined to return connector end elements only whose role
 * is typed by the protocol. resolveTarget is used to point from the connector
 * end to its connector and the ports at both ends of this connector. Each
 * connector is included as many times as there are connector ends connected
 * to it.
 */
class ProtocolConnectorFilter extends AbstractElementFilter {

	ProtocolConnectorFilter(ProtocolConnectorsAction protocolConnectorsAction) {
		this.owner = protocolConnectorsAction;
	}

	/**
	 * Map from a connector end to its connector and the associated ports.
	 */
	@Override
	public EModelElement resolveTarget(EModelElement element) {
		// Anything but a connector end has no target.
		if (!UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(element))) return null;
		// Any exception while reading marks drops this element instead of failing the whole
		// matrix.
		try {
			EModelElement port = ModelElementAccess.getMarkValue(element, MarkKinds.END_ROLE);
			Object markValue = ModelElementAccess.getMarkValue(port, MarkKinds.TYPE);
			// Looser than matches: the port type may be any entry of the owner's connector set,
			// not only the protocol.
			if (!owner.connectors.contains(markValue)) return null;
			// Only owned ends count, so each connector is seen from its owned ends.
			if (!TypeMarkWriter.isOwnedEnd(element)) return null;
			EModelElement otherEnd = findOtherEnd(element);
			EModelElement otherPort = ModelElementAccess.getMarkValue(otherEnd, MarkKinds.END_ROLE);
			// Relation order is connector, port at the other end, port at this end.
			return new ElementRelation(ModelElementAccess.getConnector(element), otherPort, port);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Finds the other connector end of the element's connector.
	 */
	private EModelElement findOtherEnd(EModelElement element) {
		// Returns the first connector end other than element in set order. With more than two
		// ends, which one is chosen is not fixed here. Null when there is none.
		Set relatedElements = ModelElementAccess.getRelatedElements(ModelElementAccess.getConnector(element), false);
		for (Iterator iter = relatedElements.iterator(); iter.hasNext();) {
			Object next = iter.next();
			if (next instanceof EModelElement) {
				EModelElement other = (EModelElement) next;
				if (!element.equals(other) && UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(other))) {
					return other;
				}
			}
		}
		return null;
	}

	/**
	 * Filter connector end elements related with
	 * {@link ProtocolConnectorsAction#element}.
	 */
	@Override
	public boolean matches(EModelElement element) {
		if (!UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(element))) return false;
		try {
			EModelElement port = ModelElementAccess.getMarkValue(element, MarkKinds.END_ROLE);
			Object markValue = ModelElementAccess.getMarkValue(port, MarkKinds.TYPE);
			// The port must be typed by exactly the selected protocol.
			if (!owner.element.equals(markValue)) return false;
			// Ends that are not owned are left out.
			if (!TypeMarkWriter.isOwnedEnd(element)) return false;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Get name of initially selected protocol.
	 */
	@Override
	public String getLabel() {
		// The label is the protocol's display name.
		return ModelElementHelper.getDisplayName(owner.element);
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return ImageProvider.getItemKindDescriptor(UmlItemKinds.PROTOCOL);
	}

	final ProtocolConnectorsAction owner;
}
