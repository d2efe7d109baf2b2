/*
 * Holds two metaclasses and the ComparisonResult found between them, read from the first toward
 * the second as PairwiseRelator fills it; fields are final and equals is not overridden.
 */
package com.jalroria.mma.business.relations;

import com.jalroria.mma.data.definition.Metaclass;

public class RelationPair {

    private final Metaclass first;
    private final Metaclass second;
    private final ComparisonResult relation;


    public RelationPair(Metaclass first, Metaclass second, ComparisonResult relation) {
        this.first = first;
        this.second = second;
        this.relation = relation;
    }

    public Metaclass getLeft() {
        return first;
    }

    public Metaclass getRight() {
        return second;
    }

    public ComparisonResult getRelation() {
        return relation;
    }
}
