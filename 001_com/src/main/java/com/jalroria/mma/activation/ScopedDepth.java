/*
 * Immutable pairing of a metaclass scope with an integer depth, both fixed at construction.
 */
package com.jalroria.mma.activation;

import com.jalroria.mma.data.metamodel.MetaClass;

class ScopedDepth
{
    final int depth;
    final MetaClass scope;

    ScopedDepth(MetaClass scope, int depth)
    {
        this.scope = scope;
        this.depth = depth;
    }

}
