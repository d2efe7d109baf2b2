package com.jalroria.mma.ui.actions.traceactions;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.model.ConnectionPathQuery;
import com.jalroria.mma.ui.views.matrix.model.MatrixPathFinder;
import com.jalroria.mma.ui.views.matrix.model.MatrixSource;
import com.jalroria.mma.ui.views.matrix.model.MatrixWrapper;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Trace action for connection paths of a part. The kind name "Event" is what appears in the base
 * class's "no path" warning.
 */
class PartConnectionPathAction extends TracePathAction {

  private final boolean potential;

  //******** constructors

  public PartConnectionPathAction( Shell shell, List elements,
      boolean outgoing, boolean potential ) {
    // potential selects the menu text and is passed to ConnectionPathQuery; false means explicit
    // connections.
    super( shell, elements, outgoing, describeConnections( potential ),
        "Event", ImageProvider.kindIcon( UmlItemKinds.CONNECTOR ) );
    this.potential = potential;
  }

  //******** methods

  private static String describeConnections( boolean potential ) {
    if ( potential ) {
      return "Potential Part Connection Paths";
    } else {
      return "Explicit Part Connection Paths";
    }
  }

  /**
   * The monitor is not used here, so the query cannot report progress or cancellation through it.
   * The result is returned from computeResult as a MatrixPathFinder without a cast, so
   * MatrixSource must be assignable to it.
   */
  protected MatrixSource createMatrix( IProgressMonitor monitor ) {
    // Only the first element, the part, seeds the query.
    EModelElement part = (EModelElement)this.elements.get( 0 );
    MatrixSource partConnection = new MatrixWrapper( new ConnectionPathQuery(
        part, this.potential,
        ConnectionPathQuery.DEFAULT_OPTION ) );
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
  protected MatrixPathFinder computeResult( IProgressMonitor monitor ) {
    return createMatrix( monitor );
  }

}
