package com.jalroria.mma.ui.views.matrix;

import org.eclipse.core.runtime.IProgressMonitor;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.views.detail.ProgressRunner;

class MatrixLoadJob extends ProgressRunner {
    private PathSearch result;
    private final Traversal model;
    private final int depth;
	final MatrixTableMenuListener outer;

    public MatrixLoadJob(MatrixTableMenuListener menulistener, Traversal connectorfinder, int i) {
    	outer = menulistener;
        model = connectorfinder;
        depth = i;
    }

    @Override
    protected void execute(IProgressMonitor iprogressmonitor) {
        // The search runs from the listener's current source to its current target, limited by
        // depth. result stays null until this has run.
        result = new PathSearch(model, outer.currentSource, outer.currentTarget, depth, 100, iprogressmonitor);
    }

    public PathSearch getResult() {
        return result;
    }
}
