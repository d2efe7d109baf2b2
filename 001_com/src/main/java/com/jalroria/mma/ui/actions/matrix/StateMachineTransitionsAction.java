/*
 * Menu action for a state machine transition matrix. Its text and icon come from the given filter,
 * and run() hands the result of a StateMachineJob to openInMatrix.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.detail.ElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class StateMachineTransitionsAction extends MatrixViewAction {

  final ElementFilter view;
  final boolean includeTransitions;

  public StateMachineTransitionsAction(EModelElement targetItem, Shell parentShell, ElementFilter view, boolean initialContent) {
    super(targetItem, parentShell, view.getLabel(), view.getImageDescriptor());
    this.view= view;
    // initialContent is stored as includeTransitions, which StateMachineJob passes on as the
    // includePaths argument.
    this.includeTransitions= initialContent;
  }

  public void run() {
    super.openInMatrix(new StateMachineJob(this).populate());
  }
}
