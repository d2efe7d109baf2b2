/*
 * Derives a capsule-level connection matrix from a PortConnectors port matrix, all in the
 * constructor. Each port row is folded into a CapsulePathItem keyed by the port's owner or
 * property and by its element path. Each relation from a port to a port of a different item is
 * copied as a relation between the two items. Element-backed relations keep their named element,
 * and implicit ones get a name built from both endpoint display names.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Property;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;
import com.jalroria.mma.data.modelaccess.readonly.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.readonly.RelationBase;

public class CapsuleConnectorMatrix extends AbstractMatrixModel {

	private final PortConnectors connectorSource;
	/**
	 * Maps an owner or property to a map from a port's element list to its item, so ports sharing
	 * both of these share one item.
	 */
	private final Map elementMap = new HashMap();
	/**
	 * Caches the trimmed, read-only copy of each element list, so equal lists share one copy.
	 */
	private final Map pathCache = new HashMap();

	public CapsuleConnectorMatrix(PortConnectors connectorSource) {
		super(null, "Capsule Connectors");
		this.connectorSource = connectorSource;
		buildConnectors();
	}

	private void buildConnectors() {
		List pins = connectorSource.getRows();
		for (Iterator i = pins.iterator(); i.hasNext();) {
			EModelElement el = (EModelElement) i.next();
			if (el instanceof PortNode) {
				PortNode pin = (PortNode) el;
				CapsulePathItem source = getOrCreatePath(pin);
				Set relations = connectorSource.getOutgoing(el);
				for (Iterator j = relations.iterator(); j.hasNext();) {
					EModelElement endpoints = (EModelElement) j.next();

					RelationBase directedConnection = null;
					// The far end of the relation is read with getSource on the relation, and only
					// ends that are ports are used.
					EModelElement nested = connectorSource.getSource(endpoints);
					if ((nested instanceof PortNode)) {
						PortNode destinationPin = (PortNode) nested;
						CapsulePathItem destination = getOrCreatePath(destinationPin);
						// Two ports on the same item would give a self-relation, so such pairs are
						// skipped.
						if (!source.equals(destination)) {
							addSource(source);
							addTarget(destination);
							if (endpoints instanceof ElementRelation) {
								directedConnection = new ElementRelation(
										((ElementRelation) endpoints)
												.getNamedElement(), source,
										destination);
							} else if (endpoints instanceof ImplicitRelation) {
								ImplicitRelation relation = (ImplicitRelation) endpoints;
								// Display names "p" and "q" give the name "p,q".
								String name = new StringBuilder()
										.append(
												ModelElementHelper
														.getDisplayName(relation
																.getSource()))
										.append(",")
										.append(
												ModelElementHelper
														.getDisplayName(relation
																.getTarget()))
										.toString();
								directedConnection = new ImplicitRelation(
										source, destination, name);
							}
							source.addIncoming(directedConnection);
							destination.addOutgoing(directedConnection);
						}
					}
				}
			}
		}
	}

	/**
	 * Scans the entries linearly, comparing parent with equals, then looks up the port's untrimmed
	 * element list; a miss creates and registers a new item.
	 */
	private CapsulePathItem getOrCreatePath(PortNode pin) {
		EModelElement parent = pin.getOwnerOrProperty();
		for (Iterator i = elementMap.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			EModelElement existing = (EModelElement) entry.getKey();
			if (parent.equals(existing)) {
				CapsulePathItem item = (CapsulePathItem) ((Map) entry
						.getValue()).get(pin.getElements());
				if (item != null)
					return item;
			}
		}
		List path = pin.getElements();
		List adjustedPath = (List) pathCache.get(path);
		if (adjustedPath == null) {
			adjustedPath = new ArrayList(path);
			// A trailing Property is cut, so a list [x, p] whose last entry p is a Property
			// becomes [x], while [x] alone stays as it is.
			if ((!adjustedPath.isEmpty())
					&& ((adjustedPath.get(adjustedPath.size() - 1)) instanceof Property))
				adjustedPath.remove(adjustedPath.size() - 1);
			adjustedPath = Collections.unmodifiableList(adjustedPath);
			pathCache.put(path, adjustedPath);
		}
		CapsulePathItem item = new CapsulePathItem(this, parent, adjustedPath);
		Map paths = (Map) elementMap.get(parent);
		if (paths == null) {
			paths = new HashMap();
			elementMap.put(parent, paths);
		}
		// Keyed by the untrimmed list, which is the key the lookup above uses.
		paths.put(pin.getElements(), item);
		return item;
	}

	/**
	 * Only when there are exactly two path entries: returns the row whose element equals the
	 * second entry and whose path holds just the first entry, otherwise null.
	 */
	protected EModelElement combine(List items, List paths) {
		if (paths.size() == 2) {
			EModelElement path = (EModelElement) paths.get(0);
			EModelElement endpoint = (EModelElement) paths.get(1);

			for (Iterator j = getRows().iterator(); j.hasNext();) {
				EModelElement matrixItem = (EModelElement) j.next();
				if ((matrixItem instanceof CapsulePathItem)) {
					CapsulePathItem item = (CapsulePathItem) matrixItem;
					if (item.getElements().size() == 1
							&& item.getElement().equals(endpoint)
							&& ((EModelElement) item.getElements().get(0))
									.equals(path)) {
						return item;
					}
				}
			}
		}
		return null;
	}
}
