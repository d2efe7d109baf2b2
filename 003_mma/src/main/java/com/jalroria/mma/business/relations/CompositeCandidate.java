/*
 * Pairs one composition link with one leaf metaclass it can contain, so ModelChecker can compare
 * candidates pairwise.
 */
package com.jalroria.mma.business.relations;

import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.Metaclass;

class CompositeCandidate {
    ItemLink composition;
    Metaclass classifier;
    final ModelChecker owner;

    CompositeCandidate(ModelChecker owner) {
        this.owner = owner;
    }
}
