/*
 * Counter that walks a matrix through getPredecessors and credits each visit to the start
 * element's outgoing count.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class OutgoingCounter extends CountingCollector
{
    OutgoingCounter(EModelElement element, RelationMatrix matrix, Map counts)
    {
        super(element, matrix, counts);
    }

    @Override
    public Set relatedElements(EModelElement source)
    {
        return matrix.getPredecessors(source);
    }

    @Override
    public void markVisited(EModelElement current)
    {
        // Each markVisited call adds one to the start element's out count, whichever element was
        // reached.
        getCounts(element).outCount++;
    }
}
