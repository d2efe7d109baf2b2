/*
 * Maps an element to the container that ContainmentIndex reports for it. An entry or exit point
 * that has no container of its own is represented by a QualifiedElement. That wrapper pairs the
 * container of the point's owner with the point itself. Wrappers are cached in proxyMap, so each
 * pair is created at most once per resolver.
 */
package com.jalroria.mma.data.modelaccess.navigation;

import com.jalroria.mma.data.modelaccess.traversal.StateMachineUtils;
import java.util.HashMap;
import java.util.Map;

import com.jalroria.mma.data.modelaccess.elements.QualifiedElement;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;

class ProxyResolver {
    private final ContainmentIndex resolver;
    /**
     * Maps each container to a map from pseudostate to its wrapper. Nothing is ever removed, so
     * entries live as long as the resolver.
     */
    private final Map proxyMap = new HashMap();

    public ProxyResolver(ContainmentIndex resolver) {
        this.resolver = resolver;
    }

    public EModelElement resolveProxy(EModelElement element) {
        EModelElement resolved = this.resolver.findContainer(element);

        if (resolved == null) {
            // Example: an entry point owned by state S, where S has container C, yields
            // QualifiedElement(C, point). Later calls for the same point return that same object.
            if ((StateMachineUtils.isPseudostateOf(PseudostateKind.ENTRY_POINT_LITERAL, element))
                    || (StateMachineUtils.isPseudostateOf(PseudostateKind.EXIT_POINT_LITERAL,
                            element))) {
                Element parent = ((Pseudostate) element).getOwner();
                EModelElement container = this.resolver.findContainer(parent);

                if (container != null) {
                    Map proxies = (Map) this.proxyMap.get(container);
                    if (proxies == null) {
                        QualifiedElement proxy = new QualifiedElement(container,
                                element);

                        Map pMap = new HashMap();
                        pMap.put(element, proxy);
                        this.proxyMap.put(container, pMap);

                        return proxy;
                    }
                    QualifiedElement proxy = (QualifiedElement) proxies
                            .get(element);
                    if (proxy == null) {
                        proxy = new QualifiedElement(container, element);
                        proxies.put(element, proxy);
                    }

                    return proxy;
                }
            }

            // Other uncontained elements come back unchanged, and so do entry or exit points whose
            // owner has no container.
            return element;
        }

        return resolved;
    }
}
