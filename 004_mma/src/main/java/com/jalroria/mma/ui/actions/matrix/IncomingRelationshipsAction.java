/*
 * Menu action that shows all relationships coming into an element and its related elements, using
 * an AllRelationshipsFilter.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.AllRelationshipsFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class IncomingRelationshipsAction extends RelationshipAction
{
    public IncomingRelationshipsAction( EModelElement element, Shell shell )
    {
        super( element, shell, "All Incoming Relationships", Icons.INCOMING_RELATIONS.getDescriptor() );
    }

    @Override
    public void run()
    {
        // Content is built in the constructor, since TraversalContent rebuilds as soon as it is
        // created.
        super.showMatrix( new IncomingTraversalContent( this, this.element,
            new AllRelationshipsFilter() ) );
    }
}
