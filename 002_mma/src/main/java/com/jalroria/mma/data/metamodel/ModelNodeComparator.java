package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Comparator;

/**
 * The ModelNodeComparator is a stateless comparator that orders the nodes of the model tree.
 */
public class ModelNodeComparator
        implements Comparator {

    /**
     * The Comparator instance.
     */
    public static ModelNodeComparator INSTANCE = new ModelNodeComparator();

    /**
     * Constructs a comparator suitable for comparing model nodes.
     */
    public ModelNodeComparator() {
        super();
    }

    /**
     * Compares two ModelNodes using sort order appropriate to them repectively.
     * 
     * @param o1 a ModelNode2 involved in the comparison
     * @param o2 a ModelNode2 involved in the comparison
     * @return a negative number if the first ModelNode comes before the second,
     * a positive number if the first ModelNode comes after the second, and zero if they
     * are equivalent
     */
    public int compareNodes(final ModelNode2 o1, final ModelNode2 o2) {
        // Both are model items
        if (o1 instanceof Metaclass && o2 instanceof Metaclass) {
            // The four same-family checks come first so that two nodes of one family are always
            // ordered by name, whatever their concrete classes.
            return o1.getName().compareTo(o2.getName());
        }
        // Both are element groups
        if (o1 instanceof ElementGroup && o2 instanceof ElementGroup) {
            return o1.getName().compareTo(o2.getName());
        }
        // Both are model nodes
        if (o1 instanceof ModelNode && o2 instanceof ModelNode) {
            return o1.getName().compareTo(o2.getName());
        }
        // Both are association ends
        if (o1 instanceof AbstractEnd && o2 instanceof AbstractEnd) {
            return o1.getName().compareTo(o2.getName());
        }
        
        // Between different families, element groups sort first, model nodes next, then everything
        // else. Unknown items and model items sort after the other node.
        if (o1.getClass().equals(o2.getClass())) {
            // Same class: compare the names
            return o1.getName().compareTo(o2.getName());
        } else if (o1 instanceof ElementGroup) {
            // The first node is an element group
            if (o2 instanceof ElementGroup) {
                if (o1 instanceof UnknownGroup) {
                    return 1;
                }
                return -1;
            } else {
                return -1;
            }
        } else if (o1 instanceof ModelNode) {
            // The first node is a Model
            if (o2 instanceof ElementGroup) {
                // Second node is Element Group, then second node is less
                return 1;
            }
            // A Model node comes before any other node
            return -1;
        } else if (o1 instanceof UnknownItem) {
            return 1;
        } else if (o1 instanceof Metaclass) {
            return 1;
        }
        // The two nodes are not related.
        return -1;
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        // Both arguments must be ModelNode2 instances, or the cast throws ClassCastException.
        return compareNodes((ModelNode2) o1, (ModelNode2) o2);
    }

}
