/*
 * Finds which leaf metaclasses of two metaclasses are related. Each leaf of the left is paired
 * with each leaf of the right; identical leaves are taken as EQUALS directly, other pairs are
 * judged by a fresh ItemRelator, and DISJOINT pairs are left out. ItemRelator.relateSets reads
 * only whether the returned set is empty.
 */
package com.jalroria.mma.business.relations;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PairwiseRelator {

    private final Metaclass leftSet;
    private final Metaclass rightSet;


    public PairwiseRelator(Metaclass leftSet, Metaclass rightSet) {
        this.leftSet = leftSet;
        this.rightSet = rightSet;
    }

    public Set relatedPairs() {
        List left = leftSet.getLeafMetaclasses();
        List right = rightSet.getLeafMetaclasses();
        Set result = new HashSet();
        for (Iterator iterLeft = left.iterator(); iterLeft.hasNext(); ) {
            Metaclass leftMetaC = (Metaclass) iterLeft.next();
            for (Iterator iterRight = right.iterator(); iterRight.hasNext(); ) {
                Metaclass rightMetaC = (Metaclass) iterRight.next();
                // Equal leaves skip ItemRelator entirely; with 2 left and 3 right leaves, 6 pairs
                // are checked.
                if (leftMetaC.equals(rightMetaC)) {
                    result.add(new RelationPair(leftMetaC, rightMetaC, ComparisonResult.EQUALS));
                    continue;
                }
                ItemRelator itemRel = new ItemRelator(leftMetaC, rightMetaC);
                ComparisonResult relation = itemRel.computeRelation();
                if (!ComparisonResult.DISJOINT.equals(relation)) {
                    result.add(new RelationPair(leftMetaC, rightMetaC, relation));
                }
            }
        }
        return result;
    }
}
