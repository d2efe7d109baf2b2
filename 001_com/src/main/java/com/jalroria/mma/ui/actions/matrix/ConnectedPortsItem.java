/*
 * Matrix source for one connected-ports query on a capsule. It holds the protocol, a label, and
 * flags for potential connections and for filtering. prepareMatrix builds the table lazily from
 * the capsule element. getTable then exposes that table, and getSelection gives a "protocol:
 * label" caption.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.ui.views.matrix.CapsuleConnectorMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.PortConnectors;
import com.jalroria.mma.ui.views.matrix.ElementFilter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

class ConnectedPortsItem extends ActivationMatrixSource {

  private final boolean potential;
  private final boolean filtered;
  private final String label;
  private final EModelElement protocol;

  public ConnectedPortsItem(EModelElement capsule, EModelElement protocol, String label, boolean potential, boolean filtered) {
    // The capsule becomes the inherited element that prepareMatrix builds from.
    super(capsule, true);
    this.filtered= filtered;
    this.potential= potential;
    this.label= label;
    this.protocol= protocol;
  }

  public String getLabel() {
    return label;
  }


  /**
   * The table is built only once. Later calls keep the first table even if a different content
   * provider is passed. When filtered, the port matrix is wrapped in CapsuleConnectorMatrix.
   */
  void prepareMatrix(IProgressMonitor monitor, ElementFilter contentProvider) {
    if (table == null) {
      if (filtered) {
        table= new CapsuleConnectorMatrix(new PortConnectors(element, potential, contentProvider));
      } else {
        table= new PortConnectors(element, potential, contentProvider);
      }
    }
  }

  @Override
  public MatrixModel getTable() {
    // Returns null until prepareMatrix has run.
    return table;
  }

  @Override
  public Object getSelection() {
    // A protocol labelled "P" with the label "All Explicitly Connected Ports" gives "P: All
    // Explicitly Connected Ports".
    return ModelLabels.getElementLabel(protocol) + ": " + label;
  }

  public EModelElement getProtocol() {
    return protocol;
  }
}
