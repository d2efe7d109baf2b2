/*
 * Matrix content listing references that arrive at a root element or at any element reachable from
 * it. It walks related elements, gathering each one's incoming references from the reference
 * filter. It then drops references whose getTarget value lies within the same subtree, so
 * references between elements of that subtree are not listed.
 */
package com.jalroria.mma.ui.actions.matrix;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.context.ElementFilter;

class IncomingTraversalContent extends TraversalContent
{
    final IncomingRelationshipsAction owner;

    public IncomingTraversalContent( IncomingRelationshipsAction action, EModelElement input,
                                     ElementFilter mapper )
    {
        // The root is wrapped in a mutable HashSet because validateSelection clears and refills
        // it. Reverse links are not followed.
        super( new HashSet( Collections.singleton( input ) ), mapper, false );
        this.owner = action;
    }

    @Override
    public void rebuild()
    {
        // A new result set replaces the old one, so repeated rebuilds do not accumulate stale
        // references.
        elements = new HashSet();
        this.addAllFrom( this.roots, this.mapper, elements );
        // filter out any relationships whose source lies within the roots
        Iterator it = elements.iterator();
        // Collects each root and everything reachable from it, so items pointing into this subtree
        // can be recognised.
        Set parent = new HashSet();
        Iterator rootIt = this.roots.iterator();
        while ( rootIt.hasNext() )
        {
            EModelElement next = (EModelElement) rootIt.next();
            parent.addAll( ModelElementAccess.collectReachable(next, false) );
            parent.add( next );
        }
        while ( it.hasNext() )
        {
            EModelElement item = (EModelElement) it.next();
            // For example, a reference whose getTarget value is a child of the root is removed.
            // One pointing to an element outside the subtree stays.
            if ( parent.contains( ModelReferenceFilter.allReferences.getTarget( item ) ) )
            {
                it.remove();
            }
        }
    }

    @Override
    public Object getActivation()
    {
        return "All Incoming Relationships";
    }

    @Override
    protected void collectRecursively( EModelElement input, ElementFilter mapper, Set out )
    {
        // Adds every incoming reference of the element before descending into its related
        // elements. There is no visited set, so a shared child is walked once per parent; the set
        // keeps results unique.
        out.addAll( ModelReferenceFilter.allReferences.getIncoming( input ) );
        Iterator it = ModelElementAccess.getRelatedElements( input, Boolean.valueOf( false ) ).iterator();
        while ( it.hasNext() )
        {
            EModelElement next = (EModelElement) it.next();
            this.collectRecursively( next, mapper, out );
        }
    }
}
