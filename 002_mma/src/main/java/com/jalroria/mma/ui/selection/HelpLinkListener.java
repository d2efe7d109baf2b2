/*
 * Handles the license dialog's manual link by asking the workbench help system to display a PDF
 * help resource. Default selection (for example pressing Enter) does nothing.
 */
package com.jalroria.mma.ui.selection;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.ui.PlatformUI;

class HelpLinkListener implements SelectionListener {

    final LicenseDialog owner ;

    HelpLinkListener( LicenseDialog owner )
    {
        this.owner = owner ;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // The path starts with the plug-in id and is resolved by the Eclipse help system.
        PlatformUI.getWorkbench()
        .getHelpSystem()
        .displayHelpResource( "/com.jalroria.mma.core/help/MetaModelAgent_LicenseManagement.pdf" ) ;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
