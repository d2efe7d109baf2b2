/*
 * Finds paths between the owner menu's row and column elements as a ViewContentCalculator.
 * computePaths builds a PathFinder over criteria with maxPaths, a fixed 100 and the given progress
 * monitor, and stores it. getResult returns null until computePaths has run.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.relations.ModelNavigator;
import com.jalroria.mma.ui.views.navigation.ViewContentCalculator;

import org.eclipse.core.runtime.IProgressMonitor;

class PathSearchJob extends ViewContentCalculator {

  public PathSearchJob(final MatrixContextMenu owner, final ModelNavigator criteria,
      final int maxPaths) {
    this.owner = owner;
    this.criteria = criteria;
    this.maxPaths = maxPaths;
  }

  @Override
  protected void computePaths(final IProgressMonitor monitor) {
    result =
      new PathFinder(criteria, owner.rowElement, owner.columnElement, maxPaths, 100, monitor);
  }

  public PathFinder getResult() {
    return result;
  }

  final MatrixContextMenu owner;
  private PathFinder result;
  private final ModelNavigator criteria;
  private final int maxPaths;
}
