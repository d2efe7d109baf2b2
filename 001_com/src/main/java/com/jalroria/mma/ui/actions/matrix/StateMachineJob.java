/*
 * Populator for StateMachineTransitionsAction. It builds a StateMachineMatrixAction from the
 * action's element, its filter, the filter's label and the includeTransitions flag. It wraps that
 * source in a NormalMatrixView with a CompleteNodeFilter and passes the same monitor to both.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.CompleteNodeFilter;
import com.jalroria.mma.ui.views.matrix.NormalMatrixView;
import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class StateMachineJob extends MatrixPopulator {

  final StateMachineTransitionsAction owner;

  StateMachineJob(StateMachineTransitionsAction action) {
    this.owner= action;
  }

  @Override
  protected ActivationSource buildMatrix(IProgressMonitor monitor) {
    return new NormalMatrixView(new StateMachineMatrixAction(owner.element, owner.view, owner.view.getLabel(), owner.includeTransitions, monitor), new CompleteNodeFilter(), monitor);
  }

}
