/*
 * Runnable handed to the editing domain's runExclusive so that DirectMatrix.addEntries runs under
 * the domain's exclusive access.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import java.util.Set;

class FillTask implements Runnable
{
    final DirectMatrix owner;
    private final Set elements;

    FillTask(DirectMatrix owner, Set elements)
    {
        this.owner = owner;
        this.elements = elements;
    }

    @Override
    public void run()
    {
        owner.addEntries(elements);
    }
}
