/*
 * Builds trace tree children on demand. Subclasses supply an element's child elements and a
 * representative for each, and getChildNodes wraps them in cached ElementNodes sorted by display
 * name. Each node's link entry gathers its ancestors, and isVisited stops expanding a node whose
 * shown element already appears among them, so cyclic references cannot grow the tree without end.
 * OverflowException stops growth past maxNodes nodes. reset clears link and visited state but
 * keeps the node cache.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.relation.AbstractRelation;
import com.jalroria.mma.data.modelaccess.relation.ViewElementRelation;
import com.jalroria.mma.ui.views.navigation.OverflowException;

abstract class TraceTreeModel {
    /**
     * Maps each child element to the single node built for it, so an element reached along several
     * paths shares one node and one link entry.
     */
    private final Map nodeCache = new HashMap();

    private int maxNodes = 300;

    protected boolean reversed;

    protected final ElementNode rootNode;

    protected final Metaclass modelItem;

    /**
     * Maps a node to every ancestor node it has been reached through, across all levels, as filled
     * by addLink.
     */
    private final Map links = new HashMap();

    private final Set visited = new HashSet();

    protected void clearNodeCache() {
        nodeCache.clear();
    }

    void setMaxNodes(int maxNodes) {
        this.maxNodes = maxNodes;
    }

    TraceTreeModel(EModelElement modelElement, Metaclass modelItem, boolean forward) {
        // The root has no model element. The traced element is its display element, and
        // getChildNodes expands that first.
        this.rootNode = new ElementNode(this, null, modelElement);
        this.modelItem = modelItem;
        this.reversed = !forward;
    }

    protected TraceTreeModel(ElementNode root, Metaclass modelItem, boolean forward) {
        this.rootNode = root;
        this.modelItem = modelItem;
        this.reversed = !forward;
    }

    public ElementNode getRootNode() {
        return rootNode;
    }

    Metaclass getElement() {
        return modelItem;
    }

    /**
     * Example: the root shows A, its child n1 shows B, and B leads back to A as n2. addLink gives
     * n2 the ancestors {n1, root}. The root shows A, so n2 counts as visited and gets no children.
     */
    protected boolean isVisited(ElementNode node) {
        // Test for complete nodes
        if (visited.contains(node)) {
            return true;
        }

        // Test link cache
        Set linked = (Set) links.get(node);
        if (linked != null) {
            EModelElement modelElement = node.getDisplayElement();
            // A DuplicateNode is unwrapped first so that it matches an ancestor showing the
            // wrapped element.
            if (modelElement instanceof DuplicateNode) {
                modelElement = ((DuplicateNode) modelElement).getWrapped();
            }

            for (Iterator i = linked.iterator(); i.hasNext();) {
                ElementNode temp = (ElementNode) i.next();
                if (temp.getDisplayElement().equals(modelElement)) {
                    visited.add(node);
                    return true;
                }
            }
            return false;
        }

        // node not processed yet
        return false;
    }

    protected void addLink(ElementNode link, ElementNode element) {
        Set elements = (Set) links.get(link);
        if (elements == null) {
            elements = new HashSet();
            links.put(link, elements);
        }
        elements.add(element);

        Set linked = (Set)  links.get(element);
        if (linked != null) {
            elements.addAll(linked);
        }
    }

    boolean hasNoChildren() {
        // Expanding the root here creates and caches its child nodes and links as a side effect.
        return getChildNodes(rootNode).isEmpty();
    }

    protected abstract List getChildElements(EModelElement element);

    protected abstract EModelElement getRepresentative(EModelElement e);

    List getChildNodes(ElementNode node) {
        final List result = new ArrayList();

        if (!isVisited(node)) {
            List temp = getChildElements(node.getDisplayElement());
            if (temp != null) {
                for (Iterator i = temp.iterator(); i.hasNext();) {
                    EModelElement element = (EModelElement) i.next();
                    ElementNode childNode = nodeFor(element, getRepresentative(element));
                    result.add(childNode);
                    // The link is recorded once the child exists and before it is expanded, so
                    // isVisited for that child already sees this parent and all of the parent's
                    // ancestors.
                    addLink(childNode, node);
                }
            }
        }
        Collections.sort(result, new NodeNameComparator(this));

        return result;
    }

    private ElementNode nodeFor(EModelElement displayed, EModelElement parent) {
        ElementNode result = (ElementNode) nodeCache.get(displayed);
        if (result == null) {
            result = new ElementNode(this, displayed, parent);
            nodeCache.put(displayed, result);
            // The check runs after the insert, so with the default limit the 301st distinct
            // element throws and stays in the cache.
            if (nodeCache.size() > maxNodes) {
                throw new OverflowException(maxNodes, "Max no of tree nodes (" + Integer.toString(maxNodes) + ") exceeeded ");
            }
        }
        return result;
    }

    List getChildren(NodeGroup group) {
        return group.getChildren();
    }

    /**
     * Buckets child nodes by metaclass. It uses the activation manager's kind narrowed to its
     * public metaclass, or else the kind of the model element (the inner element for a
     * ViewElementRelation). Groups come out in HashMap order.
     */
    List groupChildren(ElementNode element) {
        List children = getChildNodes(element);
        Map groups = new HashMap();
        for (Iterator i = children.iterator(); i.hasNext();) {
            ElementNode child = (ElementNode) i.next();

            Metaclass classifier = null;
            Metaclass metamodelClass = ActivationManager.getInstance().getKind(child.getModelElement());
            if (metamodelClass == null) {
                if (child.getModelElement() instanceof ViewElementRelation)
                    classifier = ModelElementHelper.getKindOf(((ViewElementRelation)child.getModelElement()).getInner());
                else if (child.getModelElement() instanceof AbstractRelation)
                    classifier = ModelElementHelper.getKindOf(child.getModelElement());
                else 
                    classifier = ModelElementHelper.getKindOf(child.getModelElement());
            } else {
                classifier = metamodelClass.getPublicMetaclassOrSelf();
            }

            List group = (List) groups.get(classifier);
            if (group == null) {
                group = new ArrayList();
                groups.put(classifier, group);
            }
            group.add(child);
        }

        List ret = new ArrayList();
        for (Iterator i = groups.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            ret.add(new NodeGroup((Metaclass) e.getKey(), (List) e.getValue()));
        }

        return ret;
    }

    public void reset() {
        links.clear();
        visited.clear();
        
    }

    boolean isForward() {
        return !reversed;
    }
}
