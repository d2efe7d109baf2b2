/*
 * A license option that opens the workbench preference dialog on the page whose id is carried in
 * the url field. It is always satisfied, and it replaces the default tooltip.
 */
package com.jalroria.mma.ui.selection;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

class PreferencesOption extends LicenseOption {

    private final Shell shell ;

    public PreferencesOption( Shell shell,
                              String label,
                              String url,
                              String tooltip,
                              String detail ) {
        super( label, url, detail, true );
        this.tooltip = tooltip ;
        this.shell = shell ;
    }

    @Override
    public void execute() {

        // No filter and no extra data are passed, and the null check skips opening when no dialog
        // is returned.
        PreferenceDialog dialog =
            PreferencesUtil.createPreferenceDialogOn( shell, url, null, null );

        if( dialog != null ) {
            dialog.open();
        }

    }
}
