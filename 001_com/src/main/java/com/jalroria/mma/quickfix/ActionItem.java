package com.jalroria.mma.quickfix;

import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.ui.command.ModelCommand;

/**
 * An object of this class represents a possible action that can be taken as a
 * solution for a problem.
 * 
 */
public class ActionItem {

	/**
	 * ActionItem does not override equals or hashCode, so a HashSet of items keeps one entry per
	 * instance.
	 */
	private final ModelCommand action;

	private final Problem mark;

	/**
	 * @param action
	 *            the action to take.
	 * @param mark
	 *            mark.
	 */
	ActionItem(ModelCommand action, Problem mark) {
		this.action = action;
		this.mark = mark;
	}

	/**
	 * Gets the described action.
	 * 
	 * @return the described action.
	 */
	public ModelCommand getAction() {
		return action;
	}

	/**
	 * Gets the mark that the action can solve.
	 * 
	 * @return the mark that the action can solve.
	 */
	public Problem getMark() {
		return mark;
	}

}
