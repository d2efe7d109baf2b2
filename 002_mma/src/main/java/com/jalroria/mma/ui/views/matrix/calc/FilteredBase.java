package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Written from its callers (TransitiveSource, FilteredRelationMatrix, MonitoredTransitiveMatrix,
 * after 003's MatrixRelations): shortest distances between the rows and columns of a base matrix.
 * calculate extends its direct relations into longer paths.
 */
public class FilteredBase extends DistanceMatrix {

    private static final Integer ONE = Integer.valueOf(1);

    private static final Integer ZERO = Integer.valueOf(0);

    protected final MatrixModel base;

    public FilteredBase(final MatrixModel base, final IProgressMonitor monitor) {
        super(base, monitor);
        this.base = base;
    }

    /**
     * Repeats passes until a pass changes no distance between two distinct elements. A distance of
     * 0 means no relation: a direct distance of 2 plus a predecessor distance of 1 gives 3, which
     * replaces a stored 0 or 4 but not a stored 3.
     */
    public void calculate(final IProgressMonitor monitor) {
        // Every base cell starts as 1 when it holds a weight, including a negative one, else 0.
        for (final Iterator i = base.getRows().iterator(); i.hasNext();) {
            final EModelElement row = (EModelElement) i.next();
            for (final Iterator j = base.getColumns().iterator(); j.hasNext();) {
                final EModelElement column = (EModelElement) j.next();
                setDistance(row, column, base.getDistance(row, column) == 0 ? ZERO : ONE);
            }
        }
        final List rows = base.getRows();
        final Map selfDistances = new HashMap();
        int count = 0;
        boolean done = false;
        while (!done) {
            done = true;
            for (final Iterator is = rows.iterator(); is.hasNext();) {
                final EModelElement source = (EModelElement) is.next();
                for (final Iterator it = base.getColumns().iterator(); it.hasNext();) {
                    final EModelElement target = (EModelElement) it.next();
                    final int direct = getStoredDistance(source, target).intValue();
                    if (direct <= 0 || isExcluded(target)) {
                        continue;
                    }
                    for (final Iterator ie = getPredecessors(target, rows).entrySet().iterator(); ie.hasNext();) {
                        final Map.Entry entry = (Map.Entry) ie.next();
                        final EModelElement next = (EModelElement) entry.getKey();
                        final int step = ((Integer) entry.getValue()).intValue();
                        if (step == 0) {
                            continue;
                        }
                        final int known = getStoredDistance(source, next).intValue();
                        final int distance = direct + step;
                        if (known != 0 && distance >= known) {
                            continue;
                        }
                        // Progress and cancellation are checked on every hundredth improvement.
                        if ((++count % 100) == 0) {
                            monitor.subTask("Relations traversed: " + count);
                            monitor.worked(1);
                            if (monitor.isCanceled()) {
                                throw new OperationCanceledException();
                            }
                        }
                        if (source.equals(next)) {
                            // Self distances are applied after the pass and never force another.
                            final Integer old = (Integer) selfDistances.get(source);
                            if (old == null || distance < old.intValue()) {
                                selfDistances.put(source, Integer.valueOf(distance));
                            }
                        } else {
                            setDistance(source, next, Integer.valueOf(distance));
                            done = false;
                        }
                    }
                }
            }
            for (final Iterator i = selfDistances.entrySet().iterator(); i.hasNext();) {
                final Map.Entry entry = (Map.Entry) i.next();
                setDistance((EModelElement) entry.getKey(), (EModelElement) entry.getKey(), (Integer) entry.getValue());
            }
        }
    }

    /**
     * The distances from the element and from every row equal to it, merged.
     */
    private Map getPredecessors(final EModelElement element, final List rows) {
        final Map result = new HashMap();
        if (distances.get(element) != null) {
            result.putAll((Map) distances.get(element));
        }
        for (final Iterator i = rows.iterator(); i.hasNext();) {
            final EModelElement other = (EModelElement) i.next();
            if (element.equals(other) && distances.get(other) != null) {
                result.putAll((Map) distances.get(other));
            }
        }
        return result;
    }

    /**
     * An element that reaches nothing at distance one is not extended.
     */
    protected boolean isExcluded(final EModelElement element) {
        return !getPredecessors(element, base.getRows()).containsValue(ONE);
    }

    /**
     * True when no column is the element.
     */
    protected boolean isSink(final EModelElement element) {
        return !base.getColumns().contains(element);
    }

    @Override
    public List getRows() {
        if (sources == null) {
            sources = base.getRows();
        }
        return sources;
    }

    @Override
    public List getColumns() {
        if (targets == null) {
            targets = Collections.unmodifiableList(ModelElementHelper.sortedByName(base.getColumns()));
        }
        return targets;
    }
}
