package com.jalroria.mma.ui.views.matrix.calc;

import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Written from its caller (TransitiveFinalSource, after 003's EndToEndCalculator): keeps only the
 * distances of a FilteredBase from its sinks (rows that are no column) to its excluded targets.
 */
public class MonitoredTransitiveMatrix extends DistanceMatrix {

    public MonitoredTransitiveMatrix(final FilteredBase relations, final IProgressMonitor monitor) {
        super(relations, monitor);
        monitor.subTask("Calculate end-to-end relations");
        int count = 0;
        for (final Iterator i = relations.getRows().iterator(); i.hasNext();) {
            final EModelElement source = (EModelElement) i.next();
            monitor.worked(1);
            // Progress text and cancellation are checked on every tenth source.
            if ((++count % 10) == 0) {
                monitor.subTask("Sources traversed: " + count);
                if (monitor.isCanceled()) {
                    throw new OperationCanceledException();
                }
            }
            for (final Iterator j = relations.getColumns().iterator(); j.hasNext();) {
                final EModelElement target = (EModelElement) j.next();
                if (relations.isExcluded(target) && relations.isSink(source)) {
                    final int distance = relations.getDistance(source, target);
                    setDistance(source, target, Integer.valueOf(distance));
                    if (distance > 0) {
                        sources3.add(source);
                        targets3.add(target);
                    }
                }
            }
        }
    }
}
