/*
 * Menu action that traces potential transition paths inside a state machine. Before the base class
 * stores the element list, prependAncestors extends it at the front until its head is a state
 * machine or a protocol state machine. Once that returns, element 0, read by computeResult and
 * getElement, is that machine. computeResult then runs a StateMachineFlowMatrix from it under a
 * TransitionFilter labelled "State Machine Transitions".
 */
package com.jalroria.mma.ui.actions.traceactions;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.actions.matrix.TransitionFilter;
import com.jalroria.mma.ui.actions.matrix.StateMachineFlowMatrix;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class StateMachineTransitionAction extends TracePathAction {

  //********************** constructors

  public StateMachineTransitionAction( Shell shell, List elements,
      boolean outgoing ) {
    // Elements are only added at the front, so the last element, which the base class names in its
    // no-path warning, is still the originally selected one.
    super( shell, prependAncestors( elements ), outgoing,
        "Potential Transition Paths", "transition", ImageProvider
            .getItemDescriptor( UmlItemKinds.CONNECTOR ) );
  }

  //********************** methods

  /*
   * (non-Javadoc)
   * @see com.jalroria.mma.ui.actions.traceactions.TracePathAction#computeResult(org.eclipse.core.runtime.IProgressMonitor)
   */
  @Override
  protected MatrixModel computeResult( IProgressMonitor monitor ) {
    EModelElement startElement = (EModelElement)this.elements.get( 0 );
    TransitionFilter query = new TransitionFilter(
        startElement, "State Machine Transitions" );
    // The query's own label is reused as the label of the matrix.
    StateMachineFlowMatrix task = new StateMachineFlowMatrix( startElement, query, query
        .getLabel(), true, monitor );
    return task.getMatrix();
  }

  /*
   * (non-Javadoc)
   * @see com.jalroria.mma.ui.actions.traceactions.TracePathAction#getElement()
   */
  @Override
  protected EModelElement getElement() {
    return (EModelElement)this.elements.get( 0 );
  }

  // prepends the owners of the first element until the list starts with
  // its state machine
  private static List prependAncestors( List possibleStates ) {
    // Changes the list passed in. For [s] where s is not a machine, the semantic element p of s is
    // inserted to give [p, s], and the check repeats with p at the head.
    ItemKind kind = ModelElementAccess
        .getItemKind( (EModelElement)possibleStates.get( 0 ) );
    if ( UmlItemKinds.STATE_MACHINE.equals( kind )
        || UmlItemKinds.PROTOCOL_STATE_MACHINE.equals( kind ) ) {
      return possibleStates;
    } else {
      possibleStates.add( 0, ModelElementAccess
          .getSemanticElement( (EModelElement)possibleStates.get( 0 ) ) );
      return prependAncestors( possibleStates );
    }
  }

}
