/*
 * Base for matrix menu actions tied to one model element. It sets up the label and icon, and opens
 * the matrix view with content built by the subclass.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

abstract class RelationshipAction extends Action
{
    protected final EModelElement element;
    protected final Shell shell;

    protected RelationshipAction( EModelElement element, Shell shell, String label, ImageDescriptor icon )
    {
        this.element = element;
        this.shell = shell;
        this.setText( label );

        // A null element disables the action, and no icon is set then, even if one was given.
        if ( element == null )
        {
            this.setEnabled( false );
        }
        else if ( icon != null )
        {
            this.setImageDescriptor( icon );
        }
    }

    void showMatrix( ActivationSource model )
    {
        // A null model leaves the view untouched and does not open it.
        if ( model == null )
        {
            return;
        }
        // The view must be open before its static instance is used.
        MatrixView.openView();
        com.jalroria.mma.ui.views.matrix.MatrixView.instance.setMatrix( model );
    }
}
