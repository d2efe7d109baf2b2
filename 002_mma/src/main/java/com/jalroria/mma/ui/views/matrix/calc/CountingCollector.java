/*
 * Base for the navigators that count reachable elements during a ReferenceExpander run: every
 * visit is credited to the start element, and all counters built on one map add into the same
 * DegreeCounts records.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.relations.RelationNavigator;

abstract class CountingCollector implements RelationNavigator
{
    /**
     * The element where the expansion starts; visits are counted for it, not for the visited
     * elements.
     */
    EModelElement element;
    RelationMatrix matrix;
    Map counts;

    CountingCollector(EModelElement element, RelationMatrix matrix, Map counts)
    {
        this.element = element;
        this.matrix = matrix;
        this.counts = counts;
    }

    @Override
    public EModelElement nextElement(EModelElement source)
    {
        return source;
    }

    /**
     * Looks up the counts for an element, creating and storing a zeroed record on first access.
     */
    protected final DegreeCounts getCounts(EModelElement current)
    {
        DegreeCounts cnt = (DegreeCounts) counts.get(current);
        if (cnt == null)
        {
            cnt = new DegreeCounts();
            counts.put(current, cnt);
        }
        return cnt;
    }
}
