/*
 * Activation matrix job that lazily builds a port-connector matrix for one model element,
 * optionally wrapped in CapsuleConnectors, and reports an activation key made from its label.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.calc.CapsuleConnectors;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.calc.PortConnectorMatrix;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

class CapsuleConnectedElements extends ActivationMatrixJob {
  private final boolean reverse;
  private final String label;
  private final boolean wrapped;

  public CapsuleConnectedElements(EModelElement element, String label,
          boolean reverse, boolean wrapped) {
    super(element, true);
    this.wrapped = wrapped;
    this.reverse = reverse;
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Builds the matrix only while the field is still null, so later calls keep the first instance.
   * Both branches pass reverse and the default filter to PortConnectorMatrix; wrapped only decides
   * whether CapsuleConnectors is put around it.
   */
  void ensureMatrix(IProgressMonitor monitor) {
    if (matrix == null) {
      if (wrapped) {
        matrix = new CapsuleConnectors(
                new PortConnectorMatrix(element, reverse,
                        PortConnectorMatrix.defaultFilter));
      } else {
        matrix = new PortConnectorMatrix(element, reverse,
                PortConnectorMatrix.defaultFilter);
      }
    }
  }

  @Override
  public MatrixModel getMatrix() {
    // Call ensureMatrix first; until then this returns the inherited field as it stands.
    return matrix;
  }

  @Override
  public Object getActivation() {
    return "Capsule Connectors: " + label;
  }
}
