/*
 * Menu action that lists, in the property table view, the activations referencing the Ecore
 * element of the metaclass last given to setSelectedModel. Unlike the matrix action, any non-null
 * metaclass enables it, and run does nothing when none is held.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

class AllPropertyTableAction extends Action implements SelectedModelListener, IWorkbenchAction
{
    private static final String ID = "com.jalroria.mma.guidance.allinstances";

    final GuidanceView view;
    private MetaClass selectedModel;


    public AllPropertyTableAction(GuidanceView view)
    {
        this.view = view;

        setId( ID );
        setText( "Show all occurrences in Property Table View" );

        this.setImageDescriptor( ImageRegistry.getInstance().allPropertyTableImage.getImageDescriptor() );
        setEnabled( false );
    }

    @Override
    public void setSelectedModel(MetaClass selected)
    {
        this.selectedModel = selected;
        // Enabled for every non-null metaclass, with no item-kind check.
        setEnabled( selected != null );
    }

    @Override
    public void run()
    {
        if (selectedModel != null)
        {
            Set activations = ActivationManager.getDefaultManager().findReferencing( selectedModel.getEcoreElement() );
            // The view is opened first because the next line goes through the static
            // PropertyTableView.instance.
            PropertyTableView.open();
            PropertyTableView.instance.showMetaclassSelection( activations);
        }
    }

    public void dispose() { } // only for Workbench Action    
}
