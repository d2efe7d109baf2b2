package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.content.MatrixContent;

import org.eclipse.core.runtime.IProgressMonitor;

class MatrixLoadJob extends MatrixPopulator {

  private final MetaClass scope;
  final ClassifierMatrixFilter owner;
  
  public MatrixLoadJob(ClassifierMatrixFilter owner, MetaClass scope) {
    this.owner = owner;
    this.scope = scope;
  }

  /**
   * The two branches differ only in argument order, which depends on includeNested. Keep that
   * order tied to the flag.
   */
  protected MatrixContent buildView(IProgressMonitor monitor) {
    MatrixContent matrixContent = null;
    if (owner.includeNested) {
      matrixContent = new InterconnectionMatrixJob(owner.view.selection, scope, monitor);
    }
    else {
      matrixContent = new InterconnectionMatrixJob(scope, owner.view.selection, monitor);
    }
    return matrixContent;
  }

}
