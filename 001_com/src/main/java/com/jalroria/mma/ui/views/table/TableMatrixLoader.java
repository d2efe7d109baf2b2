/*
 * Matrix populator that builds an interconnection task over the owning action's selected elements
 * and passes on the monitor it is given.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class TableMatrixLoader extends MatrixPopulator {

  final DerivedInterrelationsAction owner;

  TableMatrixLoader( final DerivedInterrelationsAction owner) {
    this.owner = owner;
  }

  @Override
  protected ActivationSource buildMatrix( final IProgressMonitor monitor) {
    return new InterconnectionMatrixJob( owner.elements, monitor);
  }

}
