/*
 * Base for check-style filter actions. Each click flips the checked state, asks the view's filter
 * chain to rebuild the matrix with or without this filter, then disposes the old content and
 * builds new widgets from the result.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.jface.action.Action;

abstract class FilterAction extends Action {
  /**
   * Kept in step with the action's checked state; isActive and the filter chain read it.
   */
  private boolean checked = false;
  final MatrixView matrixView;

  public FilterAction(MatrixView matrixView, String titleText) {
    super(titleText + " filter", null);
    this.matrixView = matrixView;
    setChecked(checked);
  }

  protected abstract MiddleRelations createFilter(AbstractMatrix model);

  /**
   * Clears the check without rebuilding the matrix; the chain calls this when it resets all
   * filters. It always returns false.
   */
  boolean uncheck() {
    checked = false;
    setChecked(checked);
    return checked;
  }

  boolean isActive() {
    return checked;
  }

  /**
   * Enables or disables this filter for the given matrix model.
   */
  abstract void updateEnabled(MatrixModel matrixModel);

  @Override
  public void run() {
    // The state is flipped before applyFilter because the new value decides whether the filter is
    // added to or removed from the chain.
    checked = !checked;
    setChecked(checked);

    matrixView.currentMatrix = matrixView.matrixState.applyFilter(this, matrixView.currentMatrix, checked);
    if (matrixView.content != null)
      matrixView.content.dispose();
    matrixView.content = matrixView.buildMatrixContent(matrixView, matrixView.composite, matrixView.currentMatrix, matrixView.showIndirect);
  }
}
