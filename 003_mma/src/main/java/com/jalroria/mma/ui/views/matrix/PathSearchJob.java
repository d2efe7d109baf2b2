/*
 * Runs a path search between the row and column elements most recently stored by the menu
 * listener's findCell, using the given traversal and path length, and keeps the resulting
 * PathFinder for getPaths.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.core.runtime.IProgressMonitor;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.views.context.ContentLoader;

class PathSearchJob extends ContentLoader {
    private PathFinder paths;
    private final Traversal model;
    private final int pathLength;
    final PathMenuListener menuListener;

    public PathSearchJob(PathMenuListener menuListener,Traversal model,int pathLength)
    {
        super();
        this.menuListener=menuListener;
        this.model=model;
        this.pathLength=pathLength;

    }
    @Override
    protected void populate(IProgressMonitor monitor)
    {
        this.paths=new PathFinder(this.model, menuListener.rowElement, menuListener.columnElement, this.pathLength, 100, monitor);
    }
    /**
     * Returns null until populate has run.
     */
    public PathFinder getPaths()
    {
        return this.paths;
    }
}
