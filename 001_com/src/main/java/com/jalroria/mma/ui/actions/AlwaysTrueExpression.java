package com.jalroria.mma.ui.actions;

import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.IEvaluationContext;

/**
 * Visibility expression that always evaluates to true.
 */
final class AlwaysTrueExpression extends Expression {
		
	final MainContextMenuFactory factory;
	
	/**
	 * @param factory the owning factory
	 */
	AlwaysTrueExpression(MainContextMenuFactory factory) {
		super();
		this.factory = factory;
	}

	/**
	 * The context is ignored, so the contributed menu shows for every selection, including an
	 * empty one.
	 */
	public EvaluationResult evaluate(IEvaluationContext context) {
		return EvaluationResult.TRUE;
	}
	
}
