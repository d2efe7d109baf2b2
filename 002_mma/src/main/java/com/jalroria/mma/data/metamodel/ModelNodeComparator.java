package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.RelationEnd;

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
     * @param o1 a ModelNode involved in the comparison
     * @param o2 a ModelNode involved in the comparison
     * @return a negative number if the first ModelNode comes before the second,
     * a positive number if the first ModelNode comes after the second, and zero if they
     * are equivalent
     */
    public int compareNodes(final ModelNode o1, final ModelNode o2) {
        // Both are model items
        if (o1 instanceof Metaclass && o2 instanceof Metaclass) {
            // The four same-family checks come first so that two nodes of one family are always
            // ordered by name, whatever their concrete classes.
            return o1.getName().compareTo(o2.getName());
        }
        // Both are element groups
        if (o1 instanceof MetaModel && o2 instanceof MetaModel) {
            return o1.getName().compareTo(o2.getName());
        }
        // Both are model nodes
        if (o1 instanceof MetaPackage && o2 instanceof MetaPackage) {
            return o1.getName().compareTo(o2.getName());
        }
        // Both are association ends
        if (o1 instanceof RelationEnd && o2 instanceof RelationEnd) {
            return o1.getName().compareTo(o2.getName());
        }
        
        // Between different families, element groups sort first, model nodes next, then everything
        // else. Unknown items and model items sort after the other node.
        if (o1.getClass().equals(o2.getClass())) {
            // Same class: compare the names
            return o1.getName().compareTo(o2.getName());
        } else if (o1 instanceof MetaModel) {
            // The first node is an element group
            if (o2 instanceof MetaModel) {
                if (o1 instanceof UnknownGroup) {
                    return 1;
                }
                return -1;
            } else {
                return -1;
            }
        } else if (o1 instanceof MetaPackage) {
            // The first node is a Model
            if (o2 instanceof MetaModel) {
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
        // Both arguments must be ModelNode instances, or the cast throws ClassCastException.
        return compareNodes((ModelNode) o1, (ModelNode) o2);
    }

}
