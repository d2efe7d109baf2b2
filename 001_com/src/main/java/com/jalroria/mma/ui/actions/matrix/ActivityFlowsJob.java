/*
 * Builds the activity-flow matrix for a MatrixTypeAction. It reads the action's element, label and
 * type, and wraps a labelled source for that element in a NormalMatrixView, passing the same
 * monitor to both.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.NormalMatrixView;
import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class ActivityFlowsJob extends MatrixPopulator {

  final MatrixTypeAction owner;

  ActivityFlowsJob(MatrixTypeAction action) {
    this.owner= action;
  }

  @Override
  protected ActivationSource buildMatrix(IProgressMonitor monitor) {
    // The title is "Activity Flows: " plus the action's label, so the label "Excluding Pins" gives
    // "Activity Flows: Excluding Pins".
    return new NormalMatrixView(new LabelledMatrixSource(owner.element, "Activity Flows: " + owner.label, monitor), owner.type, monitor);
  }

}
