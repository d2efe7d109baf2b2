package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.traversal.PseudoTransitionResolver;
import com.jalroria.mma.data.modelaccess.traversal.StateMachineUtils;
import com.jalroria.mma.ui.views.detail.ElementFilter;
import com.jalroria.mma.ui.views.matrix.TransitionMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Matrix source that adds the paths within a state machine to the filtered
 * elements.
 */
public class StateMachineMatrixAction extends FilteredViewSource {

  /**
   * May be null. getTable then substitutes a NullProgressMonitor.
   */
  private IProgressMonitor monitor;


  /**
   * Refreshes the filtered element set, and adds the paths within
   * the state machine, if the element is a state machine or a state.
   */
  @Override
  public void refresh() {
    super.refresh();
    ItemKind kind= ModelElementAccess.getItemKind(element);
    // Only state machines and states get their paths added to matches after the base refresh.
    if (UmlItemKinds.isStateMachine(kind) || UmlItemKinds.STATE.equals(kind)) {
      StateMachineUtils.resolveTransitions(element, matches);
    }
  }


  public StateMachineMatrixAction(EModelElement element, ElementFilter filter, Object type, boolean includePaths,  IProgressMonitor monitor) {
    super(element, filter, type, includePaths);
    this.monitor= monitor;
  }

  /**
   * Returns the transitions, displayed using the filter as specified, plus the
   * paths within the state machine.
   */
  @Override
  public MatrixModel getTable() {
    // The table is built once. Paths found from the current matches are added to matches before
    // super.getTable() is called, and the graph wraps that base table.
    if (table == null) {
      PseudoTransitionResolver pn= new PseudoTransitionResolver(element);
      if (monitor == null) {
        monitor= new NullProgressMonitor();
      }
      Set paths= pn.computePseudoTransitions(matches, monitor);
      matches.addAll(paths); // add the paths to the matching set
      table= new TransitionMatrix(element, super.getTable(), monitor);
    }
    return table;
  }

}
