/*
 * Toolbar action with a refresh icon and a "Refresh" tooltip. Running it calls refreshSelection on
 * the MatrixView passed to the constructor.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;

/**
 * Refresh action.
 */
final class RefreshAction extends Action
{

    final MatrixView view;
    
    /**
      * C'tor.
      */
    public RefreshAction (MatrixView view)
    {
        this.view = view;
         setImageDescriptor(ImageRegistry.getDefault().refreshIcon.getImageDescriptor());
         setToolTipText("Refresh");
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run ()
    {
        view.refreshSelection();
    }
}
