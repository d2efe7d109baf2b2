/*
 * Fixed matrix content holding a precomputed set of references between a source and a target
 * element. It does not recompute or follow the selection. Its title lists both endpoints.
 */
package com.jalroria.mma.ui.actions.matrix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.ui.views.matrix.activation.AbstractActivationSource;

class InterconnectingContent extends AbstractActivationSource
{
    private final EModelElement source;
    private final EModelElement target;
    final InterconnectingReferencesAction owner;

    public InterconnectingContent( InterconnectingReferencesAction owner, Set result, EModelElement source, EModelElement target )
    {
        super();
        this.owner = owner;
        // Copies the result, so later changes to the caller's set do not affect the matrix.
        this.elements = new HashSet( result );
        this.source = source;
        this.target = target;
    }

    @Override
    public String validateSelection( EModelElement modelElement )
    {
        // Returns an empty string rather than null for every selection.
        return "";
    }

    @Override
    public void rebuild()
    {
    }

    @Override
    public Object getActivation()
    {
        return "All Interconnecting Relationships";
    }

    /**
     * The title is a two-entry list, source first and target second.
     */
    @Override
    public Object getTitle()
    {
        List rows = new ArrayList();
        rows.add( this.source );
        rows.add( this.target );

        return rows;
    }
}
