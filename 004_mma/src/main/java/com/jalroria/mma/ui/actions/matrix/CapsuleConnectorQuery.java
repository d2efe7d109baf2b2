package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.paths.ConnectionPathQuery;
import com.jalroria.mma.ui.views.matrix.paths.MatrixPathFinder;
import com.jalroria.mma.ui.views.matrix.paths.MatrixWrapper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Connector matrix scoped to activations; includeSelf is always true for these queries.
 */
class CapsuleConnectorQuery extends ActivationScopedContent
{
    private final boolean includePotential;
    private final boolean includeParts;
    private final String label;

    public CapsuleConnectorQuery( EModelElement input, String label, boolean includePotential, boolean includeParts )
    {
        super( input, true );
        this.includeParts = includeParts;
        this.includePotential = includePotential;
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }

    void prepare( IProgressMonitor monitor )
    {
        // The path finder is built once per query; later calls reuse it because the element never
        // changes.
        if ( pathFinder != null )
        {
            return;
        }

        // When parts are requested, the port query is wrapped in MatrixWrapper; otherwise the
        // plain port query is used.
        if ( includeParts )
        {
            pathFinder = new MatrixWrapper( new ConnectionPathQuery( element, includePotential, ConnectionPathQuery.DEFAULT ) );
        }
        else
        {
            pathFinder = new ConnectionPathQuery( element, includePotential, ConnectionPathQuery.DEFAULT );
        }
    }

    @Override
    public MatrixPathFinder getPathFinder()
    {
        return this.pathFinder;
    }

    @Override
    public Object getTitle()
    {
        return "Capsule Connectors: " + label;
    }
}
