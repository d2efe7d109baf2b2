/*
 * Orders metaclasses for MetaModel's sorted sets so that metaclasses with more KEY-level
 * properties come first, and falls back to compareMetaclass when the counts are equal.
 */
package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.RuleLevel;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;

final class MetaclassPriorityComparator implements Comparator
{
    final MetaModel owner;
    
    MetaclassPriorityComparator(MetaModel owner)
    {
        this.owner = owner;
    }

    public int comparePriority(Metaclass lhs, Metaclass rhs)
    {
        int cardinalityLhs = this.countRequiredProperties(lhs);
        int cardinalityRhs = this.countRequiredProperties(rhs);
        
        // Example: 3 KEY properties against 1 returns -1, which places the first metaclass
        // earlier; equal counts defer to compareMetaclass.
        if(cardinalityLhs == cardinalityRhs)
        {
            // compare names instead, such that we get a unique ordering
            return lhs.compareMetaclass(rhs);
        }
        else if(cardinalityLhs > cardinalityRhs)
        {
            return -1;
        }
        return 1;
    }
    
    private int countRequiredProperties(Metaclass mc)
    {
        // Properties and references are both counted, since getAllPropertiesSorted merges the two;
        // the metaclass caches that set.
        SortedSet allProperties = mc.getAllPropertiesSorted();
        int requiredCount = 0;
        
        for (Iterator iter = allProperties.iterator(); iter.hasNext();)
        {
            PropertyDefinition prop = (PropertyDefinition) iter.next();
            if (RuleLevel.KEY.equals(prop.getHandle()))
            {
                requiredCount++;
            }
        }
        
        return requiredCount;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return comparePriority((Metaclass) o1, (Metaclass) o2);
    }
}
