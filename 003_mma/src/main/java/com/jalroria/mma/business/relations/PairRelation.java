/*
 * Records a set of (parent, child) metaclass pairs as a map from each parent to its child set,
 * which ModelSimulator uses to expand or share each pair once and to track composition outcomes.
 */
package com.jalroria.mma.business.relations;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.jalroria.mma.data.definition.Metaclass;

class PairRelation
{
    private Map relations;
	final ModelSimulator owner;

    PairRelation(ModelSimulator simulator)
    {
        owner = simulator;
        relations = new HashMap();
    }

    /**
     * Creates the parent's set on first use; adding an existing pair changes nothing.
     */
    void add(Metaclass parent, Metaclass child)
    {
        Set former = (Set) relations.get(parent);
        if (former == null)
        {
            former = new HashSet();
            relations.put(parent, former);
        }
        former.add(child);
    }
    
    // Returns <code>true</code> if the pair has been previously
    // recorded.
    boolean contains(Metaclass parent, Metaclass child)
    {
        Set former = (Set) relations.get(parent);
        if (former == null)
            return false;
        
        return former.contains(child);
        
    }
}
