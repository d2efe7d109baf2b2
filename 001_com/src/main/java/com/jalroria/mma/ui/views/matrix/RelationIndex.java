package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.elements.ImplicitRelation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Maps each source element to the set of its targets.
 */
public class RelationIndex
{
    final RelationMatrix matrix;

    /** Available matrix relationships. */
    Map map;

    /**
     * Create new relation index.
     */
    protected RelationIndex(RelationMatrix matrix)
    {
        this.matrix = matrix;
        map = new HashMap();
    }

    /**
     * Retrieve list of targets for specified source element.
     * @param source the element of interest
     * @return possible <code>null</code> set of targets
     */
    public Set getRelated(EModelElement source)
    {
        // Null when no relation was ever added for the source.
        return (Set) map.get(source);
    }

    /**
     * Add new relation between the specified elements.
     * @param source relationship source
     * @param target relationship target
     */
    public void addRelation(EModelElement source, EModelElement target)
    {
        Set targets = (Set) map.get(source);
        // The set is created on the first relation, and duplicate targets collapse into one entry.
        if (targets == null) {
            targets = new HashSet();
            map.put(source, targets);
        }
        targets.add(target);
        // Adding an implicit relation marks the matrix dirty.
        if (target instanceof ImplicitRelation) {
            matrix.hasCircularRelation = true;
        }
    }

    /**
     * @return source elements that have relations
     */
    protected Set getKeys()
    {
        // A live view of the map's keys, not a copy.
        return map.keySet();
    }
}
