/*
 * Background computation for a CapsuleConnectorAction. It prepares the action's query and hands
 * the same query back as the matrix content.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixComputation;
import com.jalroria.mma.ui.views.matrix.content.MatrixContentProvider;

import org.eclipse.core.runtime.IProgressMonitor;

class CapsuleConnectorTask extends MatrixComputation
{
    final CapsuleConnectorAction action;

    CapsuleConnectorTask( CapsuleConnectorAction action )
    {
        this.action = action;
    }

    @Override
    protected MatrixContentProvider computeResult( IProgressMonitor monitor )
    {
        // Prepares the query first, so the returned provider already has its matrix built.
        action.query.prepare( monitor );
        return action.query;
    }
}
