/*
 * Builds matrix content from every activation the ActivationManager knows about. For each
 * activation's root element it walks the related elements recursively. Every element the filter
 * maps to a related element is added to the inherited elements set. The work runs once in the
 * constructor under the caller's progress monitor, and again in rebuild without one. Cancelling
 * during construction throws OperationCanceledException out of the constructor.
 */
package com.jalroria.mma.ui.actions.matrix;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.matrix.activation.AbstractActivationSource;
import com.jalroria.mma.ui.views.context.ElementFilter;

class AllActivationsContent extends AbstractActivationSource
{
    /**
     * Maps each visited element to the element that is shown in the matrix; a null result means
     * the element contributes nothing.
     */
    private final ElementFilter mapper;

    /**
     * Label returned as the activation description, kept exactly as the caller passed it.
     */
    private Object label;

    /**
     * The constructor computes immediately, so the monitor must be ready for worked/subTask calls
     * and a cancel throws out of it.
     */
    public AllActivationsContent( ElementFilter mapper, Object label, IProgressMonitor monitor )
    {
        this.mapper = mapper;
        this.label = label;
        this.computeAllActivations( monitor );
    }

    @Override
    public String validateSelection( EModelElement element )
    {
        return null;
    }

    @Override
    public Object getActivation()
    {
        return this.label;
    }

    @Override
    public Object getTitle()
    {
        return "All activations";
    }

    /**
     * With a NullProgressMonitor the cancel check inside the computation never fires, so the catch
     * is only there to satisfy the unchecked exception path.
     */
    @Override
    public void rebuild()
    {
        try
        {
            this.computeAllActivations( new NullProgressMonitor() );
        }
        catch ( OperationCanceledException e )
        {
            // cannot happen
        }
    }

    private void computeAllActivations( IProgressMonitor monitor )
    {
        Set activations = com.jalroria.mma.business.activation.ActivationManager.getInstance().getAllActivations();
        // The previous result is discarded, not merged, so a rebuild reflects only the current
        // activations.
        elements = new HashSet();
        int i = 0;
        Iterator ait = activations.iterator();
        while ( ait.hasNext() )
        {
            i++;
            com.jalroria.mma.business.activation.ActivationTracker nextA = (com.jalroria.mma.business.activation.ActivationTracker) ait.next();

            // Progress counts one unit per activation, not per visited element.
            monitor.worked( 1 );
            if ( monitor.isCanceled() )
            {
                throw new OperationCanceledException();
            }
            // The subtask text updates only on every tenth activation, at i = 10, 20, 30 and so
            // on, which limits how often the UI text changes.
            if ( ( i % 10 ) == 0 )
            {
                monitor.subTask( "Models traversed: " + i + " Relationships found: "
                    + elements.size() );
            }

            this.collectRelationships( nextA.getElement(), this.mapper, elements, monitor );
        }

    }

    /**
     * Depth-first walk over getRelatedElements with the reverse flag false. The mapped element of
     * each node is added to out; the set removes duplicates.
     */
    protected void collectRelationships( EModelElement input, ElementFilter mapper,
                                         Set out, IProgressMonitor monitor )
    {
        EModelElement mapped = mapper.getRelatedElement( input );
        if ( mapped != null )
        {
            out.add( mapped );
        }

        Set children = ModelElementAccess.getRelatedElements( input, Boolean.valueOf( false ) );
        Iterator it = children.iterator();
        while ( it.hasNext() )
        {
            EModelElement next = (EModelElement) it.next();
            this.collectRelationships( next, mapper, out, monitor );
        }
    }
}
