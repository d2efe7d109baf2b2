/*
 * Handles the website link in the license dialog. It launches the licenses page in the system
 * browser and, if that fails, shows a LicenseUrlDialog with the address. The parent composite is
 * kept only to supply a shell for that fallback dialog.
 */
package com.jalroria.mma.ui.selection;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;

class WebsiteLinkListener implements SelectionListener {

    final LicenseDialog owner ;
    private final Composite parent ;

    WebsiteLinkListener( LicenseDialog owner, Composite parent )
    {
        this.owner = owner ;
        this.parent = parent ;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {

        // This address is a separate literal from LicenseDialog's LICENSES_URL, which the link's
        // tooltip shows, so both must be changed together to keep the tooltip and the target the
        // same.
        if( !Program.launch( "https://www.modeltool.example/licenses.html" ) ) {
            String[] btn = {"Ok"};
            String msg = "A web browser that shows the selected page could not be opened due to some limitations in your environment.\n"
            		     + "To be able to view the page copy the URL below and paste it in a web browser.";
            new LicenseUrlDialog( parent.getShell(),
                                  msg, btn, "https://www.modeltool.example/licenses.html" ).open();
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
