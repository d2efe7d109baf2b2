/*
 * Menu action that shows the interface connections of one element in the matrix view.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class InterfaceConnectionsAction extends RelationshipAction
{
    private static final String label = "All Interface Connections";

    protected InterfaceConnectionsAction( EModelElement element, Shell shell )
    {
        super( element, shell, label, Icons.INTERFACE_CONNECTIONS.getDescriptor() );
    }

    @Override
    public void run()
    {
        // A new content object is built on each run, so the matrix reflects the model as it is
        // when chosen.
        super.showMatrix( new InterfaceConnectionsContent( super.element ) );
    }
}
