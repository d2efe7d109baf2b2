/*
 * A license option that opens its order or quote address in the system's default browser. When
 * Program.launch reports failure, it shows a LicenseUrlDialog with the address so the user can
 * copy it; isValid becomes the satisfied flag.
 */
package com.jalroria.mma.ui.selection;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;

class PurchaseOption extends LicenseOption {

    private final Shell shell;

    public PurchaseOption( Shell shell,
                    String label,
                    String url,
                    String detail,
                    boolean isValid ) {
        super( label, url, detail, isValid );
        this.shell = shell;
    }

    @Override
    public void execute() {
        // Program.launch returns false when the platform cannot open the address.
        if( ! Program.launch( url ) ) {
            String[] btn = {"Ok"};
            String msg = "A web browser that shows the selected form could not be opened due to some limitations in your environment.\n"
            		     + "To be able to get a license copy the URL below and paste it in a web browser.";
            // The dialog has a single OK button and shows the address for manual copying.
            new LicenseUrlDialog( shell, msg, btn, url ).open();
        }
    }
}
