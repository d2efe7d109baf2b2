/*
 * Runnable that hands a set of elements to DirectRelationMatrix.registerRelations, so registration
 * can run inside an editing domain's runExclusive.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Set;

 class BuildMatrixTask implements Runnable
{
    final DirectRelationMatrix owner;

    private final Set elements;

    BuildMatrixTask(DirectRelationMatrix owner, Set elements)
    {
        this.owner = owner;
        this.elements = elements;
    }

    @Override
    public void run()
    {
        owner.registerRelations(elements);
    }
}
