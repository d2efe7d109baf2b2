/*
 * Menu action that shows all outgoing relationships of an element, mapping visited elements
 * through a RelationshipMapper.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.relationships.RelationshipMapper;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class OutgoingRelationshipsAction extends RelationshipAction
{
    public OutgoingRelationshipsAction( EModelElement element, Shell shell )
    {
        super( element, shell, "All Outgoing Relationships", Icons.OUTGOING_RELATIONS.getDescriptor() );
    }

    @Override
    public void run()
    {
        // A new mapper and content are created on each run.
        super.showMatrix( new OutgoingTraversalContent( this.element, new RelationshipMapper() ) );
    }
}
