/*
 * Populates an interconnection matrix for the elements shown in the owning filter's view. The
 * constructor maps the given MetaClass to a Metaclass through the activation manager. buildMatrix
 * passes the view elements and that scope to InterconnectionMatrixJob, and swaps the argument
 * order when nested elements are included.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class MatrixLoadJob extends MatrixPopulator {

  private final Metaclass scope;
  final ClassifierMatrixFilter owner;
  
  public MatrixLoadJob(ClassifierMatrixFilter owner, MetaClass scope) {
    this.owner = owner;
    // 003's metaclass defined by the same metamodel element as 001's.
    this.scope = (Metaclass) ActivationManager.getInstance().getKindsOf(scope.getEcoreElement()).stream().findFirst().orElse(null);
  }

  protected ActivationSource buildMatrix(IProgressMonitor monitor) {
    ActivationSource matrixContent = null;
    if (owner.includeNested) {
      matrixContent = new InterconnectionMatrixJob(owner.view.elements, scope, monitor);
    }
    else {
      matrixContent = new InterconnectionMatrixJob(scope, owner.view.elements, monitor);
    }
    return matrixContent;
  }

}
