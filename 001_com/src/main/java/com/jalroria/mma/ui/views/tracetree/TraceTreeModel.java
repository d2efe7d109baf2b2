/*
 * Builds a trace tree lazily: subclasses supply related elements and parents, and this class turns
 * each related element into one cached node per element, links it under the node it came from to
 * detect cycles, sorts children and groups them by their relation's metaclass. SizeLimitException
 * is thrown once the cache grows past maxNodes.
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

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.SpecialItem;

public abstract class TraceTreeModel {
    /**
     * One node per element; reset does not clear it, so nodes survive a reset.
     */
    private Map elementCache = new HashMap();

    private int maxNodes = 200;

    protected final TraceTreeNode rootNode;

    protected final MetaClass rootRelation;

    protected final Set allowedRelations = new HashSet();

    /**
     * Despite its name, getChildNodes keys this by a child node, and each set gathers the nodes
     * above that child on every path it was reached by.
     */
    private final Map childrenMap = new HashMap();

    private final Set visitedNodes = new HashSet();

    void setMaxNodes(int nodes) {
        maxNodes = nodes;
    }

    TraceTreeModel(EModelElement rootElement, MetaClass relation) {
        rootNode = new TraceTreeNode(this, null, rootElement);
        rootRelation = relation;
        if (rootRelation != null) {
            allowedRelations.addAll(rootRelation.getPrivateAncestors());
            allowedRelations.add(rootRelation);
        }
    }

    protected TraceTreeModel(TraceTreeNode rootNode, MetaClass rootRelation) {
        super();
        this.rootNode = rootNode;
        this.rootRelation = rootRelation;
        if (rootRelation != null) {
            allowedRelations.addAll(rootRelation.getPrivateAncestors());
            allowedRelations.add(rootRelation);
        }
    }

    public TraceTreeNode getRootNode() {
        return rootNode;
    }

    MetaClass getRootRelation() {
        return rootRelation;
    }

    /**
     * True when the node's own element appears among the nodes above it, for example A reached
     * under B reached under A, which stops getChildNodes from expanding it again.
     */
    protected boolean isVisited(TraceTreeNode node) {
        if (visitedNodes.contains(node)) {
            return true;
        }
        Set children = (Set) childrenMap.get(node);
        if (children != null) {
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                TraceTreeNode child = (TraceTreeNode) iterator.next();
                if (child.getElement().equals(node.getElement())) {
                    visitedNodes.add(node);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the second argument as a node above the first and copies that node's own set in, so
     * ancestors accumulate: linking C under B when B holds {A} gives C the set {B, A}.
     */
    protected void addChildLink(TraceTreeNode node, TraceTreeNode child) {
        Set children = (Set) childrenMap.get(node);
        if (children == null) {
            children = new HashSet();
            childrenMap.put(node, children);
        }
        children.add(child);

        Set set = (Set) childrenMap.get(child);
        if (set != null) {
            children.addAll(set);
        }
    }

    boolean isEmpty() {
        return getChildNodes(rootNode).isEmpty();
    }

    protected abstract List findRelated(EModelElement element);

    protected abstract EModelElement findParent(EModelElement element);

    /**
     * A node on a cycle returns an empty list, which is what ends expansion of cyclic models;
     * otherwise each related element becomes its cached node and is linked below currentNode.
     */
    List getChildNodes(TraceTreeNode currentNode) {
        List children = new ArrayList();
        if (!isVisited(currentNode)) {
            List found = (List) findRelated(currentNode.getElement());
            if (found != null) {
                for (Object obj : found) {
                    EModelElement child = (EModelElement) obj;
                    TraceTreeNode childNode = getOrCreateNode(child, findParent(child));
                    children.add(childNode);
                    addChildLink(childNode, currentNode);
                }
            }
        }
        Collections.sort(children, new ElementNameComparator(this));
        return children;
    }

    private TraceTreeNode getOrCreateNode(EModelElement element, EModelElement parent) {
        TraceTreeNode result = (TraceTreeNode) elementCache.get(element);
        if (result == null) {
            result = new TraceTreeNode(this, element, parent);
            elementCache.put(element, result);
            // The check runs after insertion: with maxNodes 200 the 201st distinct element is
            // cached and then the exception is thrown, abandoning the rest of the child list.
            if (elementCache.size() > maxNodes) {
                throw new SizeLimitException(maxNodes);
            }
        }
        return result;
    }

    List getChildrenOfGroup(RelationNode group) {
        return group.getRelations();
    }

    /**
     * Returns one RelationNode per relation metaclass among the children; groups come in HashMap
     * order while each group keeps the sorted child order.
     */
    List groupChildNodes(TraceTreeNode parent) {

        List children = getChildNodes(parent);
        Map relatedByType = new HashMap();
        for (Object childObj : children) {
            TraceTreeNode child = (TraceTreeNode) childObj;
            MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf(
                    child.getRelation());
            if (metaClass == null) {
                // A relation with no metaclass falls into the UNKNOWN group.
                metaClass = SpecialItem.UNKNOWN;
            } else {
                metaClass = metaClass.getPublicConcreteMetaClass();
            }
            List group = (List) relatedByType.get(metaClass);
            if (group == null) {
                group = new ArrayList();
                relatedByType.put(metaClass, group);
            }
            group.add(child);
        }
        List result = new ArrayList();
        for (Iterator iterator = relatedByType.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            RelationNode node = new RelationNode((MetaClass) entry.getKey(), (List) entry
                    .getValue());
            result.add(node);
        }
        return result;
    }

    /**
     * Children are worked out afresh after this, but maxNodes and the cached nodes stay.
     */
    public void reset() {
        childrenMap.clear();
        visitedNodes.clear();
    }
}
