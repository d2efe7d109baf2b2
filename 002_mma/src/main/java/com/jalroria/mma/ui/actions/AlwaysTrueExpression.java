/*
 * Supplies an Eclipse core expression that evaluates to TRUE for any evaluation context, and keeps
 * a reference to the menu factory that created it.
 */
package com.jalroria.mma.ui.actions;

import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.IEvaluationContext;

final class AlwaysTrueExpression extends Expression {

	final MainContextMenuFactory factory;

	AlwaysTrueExpression(MainContextMenuFactory mainContextMenuFactory) {
		super();
		factory = mainContextMenuFactory;
	}

	/**
	 * The context is never read, so no variable or selection state can make this false.
	 */
	public EvaluationResult evaluate(IEvaluationContext context) {
		return EvaluationResult.TRUE;
	}

}
