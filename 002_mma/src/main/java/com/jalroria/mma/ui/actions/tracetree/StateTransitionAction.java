package com.jalroria.mma.ui.actions.tracetree;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.actions.matrix.StateMachineFlowMatrix;
import com.jalroria.mma.ui.actions.matrix.TransitionFilter;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Written from its caller ShowInTraceTreeAction (as 003's tracepaths.StateMachinePathAction): the
 * transition paths of the state machine that owns the selected state machine node.
 */
class StateTransitionAction extends TraceTreeAction {

  StateTransitionAction(Shell shell, List elements, boolean forward) {
    super(shell, withStateMachine(elements), forward, "Potential Transition Paths", "transition",
            ImageProvider.getItemDescriptor(UmlItemKinds.CONNECTOR));
  }

  /**
   * Puts the owners in front of the path until its first element is the state machine.
   */
  private static List withStateMachine(List elements) {
    EModelElement first = (EModelElement)elements.get(0);
    if (UmlItemKinds.STATE_MACHINE.equals(ModelElementAccess.getItemKind(first))
            || UmlItemKinds.PROTOCOL_STATE_MACHINE.equals(ModelElementAccess.getItemKind(first))) {
      return elements;
    }
    elements.add(0, ModelElementAccess.getSemanticElement(first));
    return withStateMachine(elements);
  }

  @Override
  protected MatrixModel buildTree(IProgressMonitor monitor) {
    EModelElement stateMachine = getRootElement();
    TransitionFilter filter = new TransitionFilter(stateMachine, "State Machine Transitions");
    return new StateMachineFlowMatrix(stateMachine, filter, filter.getLabel(), true, monitor).getMatrix();
  }

  @Override
  protected EModelElement getRootElement() {
    return (EModelElement)elements.get(0);
  }
}
