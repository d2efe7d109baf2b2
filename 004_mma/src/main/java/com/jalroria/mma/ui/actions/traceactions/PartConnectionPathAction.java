/*
 * Menu action that traces the connection paths of a part, either only explicit ones or potential
 * ones too, as the potential flag says. computeResult hands off to createMatrix. That method
 * starts a PortConnectors search at the first list element, restricted by the connector port
 * filter, and wraps it in a CapsuleConnectorMatrix. The TracePathAction base class then turns that
 * matrix into a trace.
 */
package com.jalroria.mma.ui.actions.traceactions;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.PortConnectors;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.AbstractMatrix;
import com.jalroria.mma.ui.views.matrix.CapsuleConnectorMatrix;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class PartConnectionPathAction extends TracePathAction {

  private final boolean potential;

  //******** constructors

  public PartConnectionPathAction( Shell shell, List elements,
      boolean outgoing, boolean potential ) {
    // The kind name given to the base class ends up in the no-path warning, for example "There is
    // no outgoing Event from the selected ...".
    super( shell, elements, outgoing, describeConnections( potential ),
        "Event", ImageProvider.getItemDescriptor( UmlItemKinds.CONNECTOR ) );
    this.potential = potential;
  }

  //******** methods

  private static String describeConnections( boolean potential ) {
    // True gives the potential label and false the explicit one. The trace menu adds both variants
    // side by side, explicit first.
    if ( potential ) {
      return "Potential Part Connection Paths";
    } else {
      return "Explicit Part Connection Paths";
    }
  }

  protected AbstractMatrix createMatrix( IProgressMonitor monitor ) {
    EModelElement part = (EModelElement)this.elements.get( 0 );
    AbstractMatrix partConnection = new CapsuleConnectorMatrix( new PortConnectors(
        part, this.potential,
        PortConnectors.CONNECTOR_PORT_FILTER ) );
    return partConnection;
  }

  /*
   * (non-Javadoc)
   * @see com.jalroria.mma.ui.actions.traceactions.TracePathAction#getElement()
   */
  @Override
  protected EModelElement getElement() {
    return (EModelElement)this.elements.get( 0 );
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
