/*
 * Derives a capsule-to-capsule connection diagram from a port connector matrix. For each row that
 * is a PortEndpoint, it follows the matrix's outgoing connector ends to the port at the far end.
 * When the two ports map to different capsule items, it adds one relation between those items.
 * Capsule items are cached by owning capsule and raw port path, and each item stores the port path
 * with a trailing Property removed.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.relation.AbstractRelation;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;
import com.jalroria.mma.data.modelaccess.relation.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.relation.ReferenceBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Property;

public class CapsuleConnectors extends DiagramBase {

    private final PortConnectorMatrix matrix;

    /**
     * Owning capsule to a map from the endpoint's raw wrapped path to its CapsuleConnector.
     */
    private final Map capsuleMaps = new HashMap();

    /**
     * Raw endpoint path to its normalized, unmodifiable copy, so endpoints with equal paths share
     * one list.
     */
    private final Map pathCache = new HashMap();

    public CapsuleConnectors(final PortConnectorMatrix portMatrix) {
        super(null, "Capsule Connectors");
        matrix = portMatrix;
        // Reads the whole port matrix once, during construction.
        buildConnectors();
    }

    private void buildConnectors() {
        for (final Iterator pItr = matrix.getRows().iterator(); pItr.hasNext();) {
            final EModelElement port = (EModelElement) pItr.next();
            if (port instanceof PortEndpoint) {
                final CapsuleConnector source = getOrCreateCapsule((PortEndpoint) port);
                final Set connEnds = matrix.getOutgoing(port);
                for (final Iterator ceItr = connEnds.iterator(); ceItr.hasNext();) {
                    final EModelElement end = (EModelElement) ceItr.next();
                    final EModelElement remoteEnd = matrix.getSource(end);
                    if (remoteEnd instanceof PortEndpoint) {
                        final CapsuleConnector target = getOrCreateCapsule((PortEndpoint) remoteEnd);
                        // Connectors between two ports that map to the same capsule item are
                        // skipped, so the diagram gets no self-links.
                        if (!source.equals(target)) {
                            addSource(source);
                            addTarget(target);
                            AbstractRelation rel = null;
                            // A model-backed end keeps its model element. A reference end becomes
                            // an implicit relation named after its two ends, e.g. "portA,portB".
                            if (end instanceof ElementRelation) {
                                rel = new ElementRelation(((ElementRelation) end).getInner(), source, target);
                            } else if (end instanceof ReferenceBase) {
                                final ReferenceBase ref = (ReferenceBase) end;
                                final String name = new StringBuilder(ModelElementHelper.getDisplayName(ref.getSource())).append(",")
                                        .append(ModelElementHelper.getDisplayName(ref.getTarget())).toString();
                                rel = new ImplicitRelation(source, target, name);
                            }
                            source.addOutgoing(rel);
                            target.addIncoming(rel);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the item for the endpoint's capsule and raw port path, matching capsules by equals.
     * On a miss it normalizes the path, then creates and registers a new item.
     */
    private CapsuleConnector getOrCreateCapsule(final PortEndpoint end) {
        final EModelElement capsule = end.getOwningElement();
        for (final Iterator entries = capsuleMaps.entrySet().iterator(); entries.hasNext();) {
            final Map.Entry entry = (Map.Entry) entries.next();
            if (capsule.equals(entry.getKey())) {
                final Map map = (Map) entry.getValue();
                final CapsuleConnector conn = (CapsuleConnector) map.get(end.getWrappedList());
                if (conn != null) {
                    return conn;
                }
            }
        }

        final List path = end.getWrappedList();
        List nrmPath = (List) pathCache.get(path);
        if (nrmPath == null) {
            nrmPath = new ArrayList(path);
            // A path ending in a Property, such as [c, p], becomes [c]; an empty path stays empty.
            if (!nrmPath.isEmpty()) {
                if (nrmPath.get(nrmPath.size() - 1) instanceof Property) {
                    nrmPath.remove(nrmPath.size() - 1);
                }
            }
            nrmPath = Collections.unmodifiableList(nrmPath);
            pathCache.put(path, nrmPath);
        }

        final CapsuleConnector result = new CapsuleConnector(this, capsule, nrmPath);
        Map map = (Map) capsuleMaps.get(capsule);
        if (map == null) {
            map = new HashMap();
            capsuleMaps.put(capsule, map);
        }
        // Keyed by the raw path, not the normalized one, to match the lookup above.
        map.put(end.getWrappedList(), result);
        return result;
    }

    /**
     * Matches a two-element relPath [port, context] to the item whose wrapped element is context
     * and whose path is exactly [port]; relPaths of any other size yield null.
     */
    @Override
    protected EModelElement findItem(final List path, final List relPath) {
        if (relPath.size() == 2) {
            final EModelElement port = (EModelElement) relPath.get(0);
            final EModelElement context = (EModelElement) relPath.get(1);
            for (final Iterator itr = getRows().iterator(); itr.hasNext();) {
                final EModelElement e = (EModelElement) itr.next();
                if (e instanceof CapsuleConnector) {
                    final CapsuleConnector cc = (CapsuleConnector) e;
                    if (cc.getWrappedList().size() == 1 && cc.getWrapped().equals(context)
                            && ((EModelElement) cc.getWrappedList().get(0)).equals(port)) {
                        return cc;
                    }
                }
            }
        }
        return null;
    }
}
