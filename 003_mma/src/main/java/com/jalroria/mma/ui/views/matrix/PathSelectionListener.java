/*
 * Opens the trace tree for the paths between a matrix cell's elements when the menu item is
 * chosen. It picks a traversal, runs the path search in place and warns when the path limit was
 * hit. It then passes the finder, the cell's row element and the panel's scope root to the trace
 * tree view.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.views.tracetree.TraceTreeView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PathSelectionListener extends SelectionAdapter {
    final PathMenuListener menuListener;
    private final int pathLength;

    private final MatrixCell cell;

    PathSelectionListener(PathMenuListener menuListener,int pathLength,MatrixCell cell)
    {
        super();
        this.menuListener=menuListener;
        this.pathLength=pathLength;

        this.cell=cell;

    }
    public void widgetSelected(SelectionEvent event)
    {
        TraceTreeView.clearMessage();

        Traversal model;

        // When the matrix has no model access, the search falls back to
        // ModelReferenceFilter.allReferences.
        if (menuListener.panel.matrixModel.getModelAccess() == null) {
            model=ModelReferenceFilter.allReferences;

        } else {
            model=menuListener.panel.matrixModel.getModelAccess();
        }

        if (model != null) {
            EModelElement scoper=menuListener.panel.scopeRoot;
            final PathFinder finder;
            // The job reads the row and column stored in the menu listener, not this listener's
            // cell.
            final PathSearchJob task=new PathSearchJob(menuListener, model, this.pathLength);

            // the search runs synchronously
            task.run();

            finder=task.getPaths();
            // A failed search leaves no paths; ContentLoader has reported the failure.
            if (finder == null) {
                return;
            }

            // The paths found up to the limit are still shown after the warning.
            if (finder.isLimitReached()) {
                String maxNumber=Integer.toString(finder.getMaxPaths());

                CommonUi.showWarning("Too many paths", "The number of paths exceeds " + maxNumber + "\n" + "Only " + maxNumber + " paths will be displayed." );
            }
            TraceTreeView.instance.showTraceFor(finder, cell.rowElement, scoper, true);
        }
    }
}
