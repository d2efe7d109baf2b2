/*
 * Maps a vertex to the element that stands for it in an ElementScope. A vertex with a scope owner
 * maps to that owner. An entry or exit point whose owning state has a scope owner maps to a cached
 * OwnedWrapper pairing that owner with the point. Any other vertex maps to itself.
 */
package com.jalroria.mma.data.modelaccess.traversal;

import com.jalroria.mma.data.modelaccess.readonly.OwnedWrapper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;

class PseudostateResolver {

    private final ElementScope modelView;

    /**
     * Keyed by scope owner, each value is a map from pseudostate to its OwnedWrapper, so repeated
     * calls for the same vertex return the same wrapper instance.
     */
    private final Map proxyCache = new HashMap();

    public PseudostateResolver(ElementScope modelView) {
        this.modelView = modelView;
    }

    public EModelElement resolve(EModelElement vertex) {
        EModelElement result = modelView.getOwner(vertex);
        if (result == null) {
            if (StateMachineUtils.isPseudostateOf(PseudostateKind.ENTRY_POINT_LITERAL, vertex) ||
                    StateMachineUtils.isPseudostateOf(PseudostateKind.EXIT_POINT_LITERAL, vertex)) {
                // The cast holds because isPseudostateOf has already checked that the vertex is a
                // Pseudostate.
                Element vertexOwner = ((Pseudostate) vertex).getOwner();
                EModelElement owner = modelView.getOwner(vertexOwner);
                if (owner != null) {
                    Map ownerMap = (Map) proxyCache.get(owner);
                    if (ownerMap == null) {
                        result = new OwnedWrapper(owner, vertex);
                        Map childMap = new HashMap();
                        childMap.put(vertex, result);
                        proxyCache.put(owner, childMap);
                    } else {
                        result = (EModelElement) ownerMap.get(vertex);
                        if (result == null) {
                            result = new OwnedWrapper(owner, vertex);
                            ownerMap.put(vertex, result);
                        }
                    }
                } else {
                    result = vertex;
                }
            } else {
                result = vertex;
            }
        }
        return result;
    }
}
