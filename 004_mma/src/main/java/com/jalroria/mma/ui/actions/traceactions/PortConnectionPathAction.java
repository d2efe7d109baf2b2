/*
 * Menu action that traces the connection paths of a port, explicit or potential according to the
 * potential flag. Unlike the part variant, createMatrix returns the PortConnectors search itself
 * as the matrix. The search starts at the first list element and is restricted by the connector
 * port filter, and computeResult only forwards to createMatrix.
 */
package com.jalroria.mma.ui.actions.traceactions;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.PortConnectors;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.AbstractMatrix;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class PortConnectionPathAction extends TracePathAction {

  private final boolean potential;

  //******** constructors

  public PortConnectionPathAction( Shell shell, List elements,
      boolean outgoing, boolean potential ) {
    super( shell, elements, outgoing, describePorts( potential ), "Event",
        ImageProvider.getItemDescriptor( UmlItemKinds.CONNECTOR ) );
    this.potential = potential;
  }

  //******** methods

  protected AbstractMatrix createMatrix( IProgressMonitor monitor ) {
    EModelElement port = (EModelElement)this.elements.get( 0 );
    // Element 0 is the first element of the view path, which the trace menu hands over only when
    // that element is a part.
    AbstractMatrix portConnection = new PortConnectors( port,
        this.potential, PortConnectors.CONNECTOR_PORT_FILTER );
    return portConnection;
  }

  /*
   * (non-Javadoc)
   * @see com.jalroria.mma.ui.actions.traceactions.TracePathAction#getElement()
   */
  @Override
  protected EModelElement getElement() {
    return (EModelElement)this.elements.get( 0 );
  }

  private static String describePorts( boolean potential ) {
    // The flag only picks the label here; the same flag also goes into the PortConnectors search.
    if ( potential ) {
      return "Potential Port Connection Paths";
    } else {
      return "Explicit Port Connection Paths";
    }
  }

  /*
   * (non-Javadoc)
   * @see com.jalroria.mma.ui.actions.traceactions.TracePathAction#computeResult(org.eclipse.core.runtime.IProgressMonitor)
   */
  @Override
  protected MatrixModel computeResult( IProgressMonitor monitor ) {
    return createMatrix( monitor );
  }
}
