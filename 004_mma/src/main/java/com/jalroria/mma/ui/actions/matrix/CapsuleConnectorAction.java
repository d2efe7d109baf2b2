/*
 * Menu action that builds a capsule connector matrix for one element. It runs a
 * CapsuleConnectorTask over its query and shows the result.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.ModelStatus;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class CapsuleConnectorAction extends RelationshipAction
{
    final CapsuleConnectorQuery query;

    public CapsuleConnectorAction( Shell shell, EModelElement element, CapsuleConnectorQuery query )
    {
        // The menu text comes from the query's label, and the action has no icon.
        super( element, shell, query.getLabel(), null );
        this.query = query;
    }

    @Override
    public void run()
    {
        // Nothing runs unless ModelStatus reports the model as ready; a null task result is
        // ignored by showMatrix.
        if ( ModelStatus.isReady( false ) )
        {
            super.showMatrix( new CapsuleConnectorTask( this ).execute( shell ) );
        }
    }
}
