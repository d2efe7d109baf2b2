/*
 * Menu action that shows, in the trace matrix view, every activation that references the Ecore
 * element of the metaclass last pushed in through setSelectedModel. The view pushes selections in,
 * so run only acts on what was last set. The action starts disabled and is enabled only for a
 * non-null metaclass whose item kind ReferenceCollector reports as directed.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.content.AllActivationsContent;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

class AllMatrixAction extends Action implements SelectedModelListener, IWorkbenchAction
{
    private static final String ID = "com.jalroria.mma.guidance.allinstances";

    final GuidanceView view;
    private MetaClass selectedModel;


    //--------------------------------------------------------------------------
    public AllMatrixAction(GuidanceView view)
    {
        this.view = view;

        setId( ID );
        setText( "Show all occurrences in Trace Matrix View" );

        this.setImageDescriptor( ImageRegistry.getInstance().allMatrixImage.getImageDescriptor() );
        setEnabled( false );
    }

    @Override
    public void setSelectedModel(MetaClass selected)
    {
        selectedModel = selected;
        if ( selected == null )
        {
            setEnabled( false );
        }
        else
        {
            // A null selection always disables the action. Otherwise enablement follows
            // ReferenceCollector.isDirected for the item kind, so an undirected kind stays greyed
            // out even when a metaclass is selected.
            setEnabled( ReferenceCollector.isDirected( selected.getItemKind() ) );
        }
    }

    @Override
    public void run()
    {
        if ( selectedModel != null )
        {
            Set activations = ActivationManager.getDefaultManager().findReferencing( selectedModel.getEcoreElement() );
            // The view is opened first because the next line goes through the static
            // MatrixView.instance.
            MatrixView.openView();
            MatrixView.instance.setMatrix( new AllActivationsContent( activations ) );
        }
    }

    public void dispose() { } // only for Workbench Action    

}
