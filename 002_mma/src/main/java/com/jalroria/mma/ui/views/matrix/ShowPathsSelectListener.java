/*
 * Runs a path search for one matrix cell and shows the paths in the trace tree view. On selection
 * it clears the trace tree message and picks the traversal criteria. It then runs a PathFinder
 * from the row to the column element inside a ContentLoader and warns when the path limit was
 * reached. Finally it passes the result, the row element and the panel's scopeRoot to
 * TraceTreeView.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.views.context.ContentLoader;
import com.jalroria.mma.ui.views.tracetree.TraceTreeView;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowPathsSelectListener extends SelectionAdapter {

  ShowPathsSelectListener(final MatrixContextMenu owner, final int pathLimit,
      final MatrixCell cell) {
    this.owner = owner;
    this.pathLimit = pathLimit;
    this.cell = cell;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    TraceTreeView.clearMessage();
    // Falls back to ModelReferenceFilter.allReferences when the model has no model access, so
    // criteria is null only if that fallback is null.
    final Traversal criteria =
      owner.matrixPanel.matrixModel.getModelAccess() == null ? ModelReferenceFilter.allReferences
                                                   : owner.matrixPanel.matrixModel.getModelAccess();
    if (criteria != null) {
      final EModelElement element = owner.matrixPanel.scopeRoot;
      // As 002's PathSearchJob did: the search runs in a progress dialog (003's ContentLoader).
      final PathFinder[] found = new PathFinder[1];
      new ContentLoader() {
        @Override
        protected void populate(final IProgressMonitor monitor) {
          // pathLimit is the shortest-path distance or -1 for all paths, as set by
          // MatrixContextMenu.addPathItem.
          found[0] = new PathFinder(criteria, cell.rowElement, cell.columnElement, pathLimit, 100, monitor);
        }
      }.run();
      final PathFinder result = found[0];
      // When the limit is hit, the warning quotes getMaxPaths, so a maximum of 50 reads "exceeds
      // 50 … Only 50 paths will be displayed". The trace is shown either way.
      if (result.isLimitReached()) {
        final String maxPaths = Integer.toString(result.getMaxPaths());
        CommonUi.showWarning("Too many paths",
                            "The number of paths exceeds " + maxPaths + "\n" + "Only " + maxPaths
                                + " paths will be displayed.");
      }
      TraceTreeView.instance.showTraceFor(result, cell.rowElement, element, false);
    }
  }

  final MatrixContextMenu owner;
  private final int pathLimit;
  private final MatrixCell cell;
}
