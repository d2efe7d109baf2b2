/*
 * Runs a PathFinder search from the listener's row element to its column element as a progress
 * job, reading both from the listener when execute runs.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.core.runtime.IProgressMonitor;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.views.detail.ProgressRunner;

class MatrixLoadJob extends ProgressRunner {
    private PathFinder result;
    private final Traversal model;
    private final int depth;
	final PathMenuListener outer;

    public MatrixLoadJob(PathMenuListener listener, Traversal traversal, int depth) {
    	outer = listener;
        model = traversal;
        this.depth = depth;
    }

    @Override
    protected void execute(IProgressMonitor monitor) {
        result = new PathFinder(model, outer.rowElement, outer.columnElement, depth, 100, monitor);
    }

    /**
     * Null until execute has run.
     */
    public PathFinder getResult() {
        return result;
    }
}
