package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.matrix.MatrixTaskBase;
import com.jalroria.mma.ui.views.matrix.IndirectMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Builds a matrix from all references, unfiltered, in one of three directions.
 */
class InterconnectionMatrixJob extends MatrixTaskBase {

  /**
   * Selection against itself.
   */
  public InterconnectionMatrixJob( final Set elements, final IProgressMonitor monitor) {
    super( new IndirectMatrix( elements, ModelReferenceFilter.allReferencesFlat, monitor),
        "Interconnections", "Property Table Selection");
  }

  /**
   * Selection towards elements of the target metaclass; the label names its public concrete
   * metaclass.
   */
  public InterconnectionMatrixJob( final Set elements, final MetaClass target, final IProgressMonitor monitor) {
    super( new IndirectMatrix( elements, target, ModelReferenceFilter.allReferencesFlat, monitor),
        "Towards " + target.getPublicConcreteMetaClass().getName(), elements.size() + " selected elements");
  }

  /**
   * Elements of the source metaclass towards the selection.
   */
  public InterconnectionMatrixJob( final MetaClass source, final Set targets, final IProgressMonitor monitor) {
    super( new IndirectMatrix( source, targets, ModelReferenceFilter.allReferencesFlat, monitor),
        "From " + source.getPublicConcreteMetaClass().getName(), targets.size() + " selected elements");
  }

  @Override
  public MatrixDisplayMode getMode() {
    return MatrixDisplayMode.NORMAL;
  }

}
