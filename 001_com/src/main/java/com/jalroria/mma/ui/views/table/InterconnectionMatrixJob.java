/*
 * Matrix task that wraps an IndirectRelationMatrix over all flat references and gives the view a
 * title and subtitle. The three constructors cover interconnections within one element set, from a
 * set towards a metaclass, and from a metaclass towards a set.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.matrix.MatrixTaskBase;
import com.jalroria.mma.ui.views.matrix.IndirectRelationMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

class InterconnectionMatrixJob extends MatrixTaskBase {

  public InterconnectionMatrixJob( final Set elements, final IProgressMonitor monitor) {
    super( new IndirectRelationMatrix( elements, ModelReferenceFilter.allReferencesFlat, monitor),
        "Interconnections", "Property Table Selection");
  }

  public InterconnectionMatrixJob( final Set elements, final Metaclass target, final IProgressMonitor monitor) {
    // For example, three elements and a target whose public metaclass is named Block give the
    // title "Towards Block" and the subtitle "3 selected elements".
    super( new IndirectRelationMatrix( elements, target, ModelReferenceFilter.allReferencesFlat, monitor),
        "Towards " + target.getPublicMetaclassOrSelf().getName(), elements.size() + " selected elements");
  }

  public InterconnectionMatrixJob( final Metaclass source, final Set targets, final IProgressMonitor monitor) {
    super( new IndirectRelationMatrix( source, targets, ModelReferenceFilter.allReferencesFlat, monitor),
        "From " + source.getPublicMetaclassOrSelf().getName(), targets.size() + " selected elements");
  }

  @Override
  public MatrixDisplayMode getDisplayMode() {
    return MatrixDisplayMode.NORMAL;
  }

}
