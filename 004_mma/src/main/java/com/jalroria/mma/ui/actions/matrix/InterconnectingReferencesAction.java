/*
 * Menu action that finds references linking a selected source item to a selected target item. It
 * collects outgoing references from the source and everything related below it, and incoming
 * references to the target and its related elements. It keeps the references present in both and
 * shows them in the matrix view as InterconnectingContent.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.relations.ReferenceIndex;

class InterconnectingReferencesAction extends Action
{
    private final IItemSelection selection;

    InterconnectingReferencesAction( IItemSelection selection )
    {
        super( "All Interconnecting References",
            Icons.RELATIONSHIPS.getDescriptor() );
        this.selection = selection;
    }

    @Override
    public void run()
    {
        // Each set is filled recursively from its own element.
        Set sourceSet = new HashSet();
        HashSet targetSet = new HashSet();
        this.collectSourceReferences( this.selection.getSourceItem(), sourceSet );
        this.collectTargetReferences( this.selection.getTargetItem(), targetSet );
        // intersect the sets
        sourceSet.retainAll( targetSet );
        // display result
        MatrixView.showView();
        com.jalroria.mma.ui.views.matrix.MatrixView.instance.showContent( new InterconnectingContent( this, sourceSet, this.selection.getSourceItem(),
            this.selection.getTargetItem() ) );
    }

    /**
     * Depth-first: each element's outgoing references from ReferenceIndex are added, then its
     * related elements (reverse flag false) are visited.
     */
    private void collectSourceReferences( EModelElement source, Set out )
    {
        Set sRefs = ReferenceIndex.INSTANCE.getOutgoing( source );
        out.addAll( sRefs );
        Iterator childrenIt = ModelElementAccess.getRelatedElements( source, Boolean.valueOf( false ) ).iterator();
        while ( childrenIt.hasNext() )
        {
            EModelElement next = (EModelElement) childrenIt.next();
            this.collectSourceReferences( next, out );
        }
    }

    /**
     * Mirrors collectSourceReferences but gathers incoming references, so the two sets can be
     * intersected.
     */
    private void collectTargetReferences( EModelElement target, Set out )
    {
        Set tRefs = ReferenceIndex.INSTANCE.getIncoming( target );
        out.addAll( tRefs );
        Iterator childrenIt = ModelElementAccess.getRelatedElements( target, Boolean.valueOf( false ) ).iterator();
        while ( childrenIt.hasNext() )
        {
            EModelElement next = (EModelElement) childrenIt.next();
            this.collectTargetReferences( next, out );
        }
    }
}
