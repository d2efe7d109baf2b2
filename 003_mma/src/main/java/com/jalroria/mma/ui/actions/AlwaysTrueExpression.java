package com.jalroria.mma.ui.actions;

import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.IEvaluationContext;

/**
 * Used to force the Dynamic Popup Menu show the contributed entries.
 * <p/>
 * Evaluation result is always TRUE.
 */
final class AlwaysTrueExpression extends Expression
{
    final MainContextMenuFactory menuFactory;

    AlwaysTrueExpression(MainContextMenuFactory menuFactory)
    {
        this.menuFactory = menuFactory;
    }

    /** @see Expression#evaluate(IEvaluationContext) */
    public EvaluationResult evaluate(IEvaluationContext context)
    {
        // The context is never inspected. Contributed entries are shown in every menu state.
        return EvaluationResult.TRUE;
    }
}
