/*
 * Matrix action over one element that keeps an element filter and a recurse flag. Label and image
 * come from the filter, and run passes the action to a StateMachineTransitionsLoadJob and opens
 * the matrix it populates.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.navigation.ElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Matrix of the transition elements that the given filter selects for an
 * element.
 */
class StateMachineTransitionsAction extends BaseMatrixAction {

	public StateMachineTransitionsAction(EModelElement stateMachine, Shell shell, ElementFilter rule, boolean recurse) {
		// The element becomes the action's element, which the load job reads as the matrix source.
		super(stateMachine, shell, rule.getLabel(), rule.getImageDescriptor());
		this.rule = rule;
		this.recurse = recurse;
	}

	@Override
	public void run() {
		StateMachineTransitionsLoadJob stateMachineTransitionsLoadJob = new StateMachineTransitionsLoadJob(this);
		super.openMatrix(stateMachineTransitionsLoadJob.populate());
	}

	final ElementFilter rule;
	final boolean recurse;
}
