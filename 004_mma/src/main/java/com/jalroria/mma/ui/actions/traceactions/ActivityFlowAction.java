/*
 * Menu action that traces activity flow paths from the first element of the given list, optionally
 * leaving out control nodes and pins. The constructor picks the menu text from the two flags.
 * computeResult, called through the TracePathAction base class, builds an ActivityFlowsMatrix over
 * the start element. It then runs that matrix through an ActivityNodeFilter built from the same
 * flags.
 */
package com.jalroria.mma.ui.actions.traceactions;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.actions.matrix.ActivityFlowsMatrix;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.ActivityNodeFilter;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.NormalMatrixView;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class ActivityFlowAction extends TracePathAction {

  private final boolean excludeControlNodes;

  private final boolean excludePins;

  //******** constructors

  public ActivityFlowAction( Shell shell, List fromElements,
      boolean outgoing, boolean excludeControlNodes,
      boolean excludePins ) {
    // The menu text comes from a static helper because no instance field may be used before the
    // super call. The icon is the control-flow descriptor whatever the flags are.
    super( shell, fromElements, outgoing, describeFlows( excludeControlNodes,
        excludePins ), "flow", ImageProvider
        .getItemDescriptor( UmlItemKinds.CONTROL_FLOW ) );
    this.excludeControlNodes = excludeControlNodes;
    this.excludePins = excludePins;
  }

  //******** methods

  @Override
  protected MatrixModel computeResult( IProgressMonitor monitor ) {
    EModelElement startElement = (EModelElement)elements.get( 0 );
    ActivityNodeFilter query = new ActivityNodeFilter( this.excludeControlNodes,
        this.excludePins );
    ActivityFlowsMatrix task = new ActivityFlowsMatrix( startElement, "Activity Flows",
        monitor );
    // The flow matrix and the view both get the caller's monitor, and the view's matrix after
    // filtering is the result.
    return new NormalMatrixView( task, query, monitor ).getMatrix();
  }

  /*
   * (non-Javadoc)
   * @see com.jalroria.mma.ui.actions.traceactions.TracePathAction#getElement()
   */
  @Override
  protected EModelElement getElement() {
    return (EModelElement)elements.get( 0 );
  }

  /**
   * Maps the two flags to one of four labels; for example, excludeControlNodes true and
   * excludePins false gives "Potential Flow Paths without control nodes".
   */
  private static String describeFlows( boolean excludeControlNodes,
      boolean excludePins ) {
    if ( excludeControlNodes ) {
      if ( excludePins ) {
        return "Potential Flow Paths without control nodes and pins";
      } else {
        return "Potential Flow Paths without control nodes";
      }
    } else if ( excludePins ) {
      return "Potential Flow Paths without pins";
    } else {
      return "Potential Flow Paths";
    }
  }

}
