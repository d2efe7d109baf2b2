/*
 * A license option that, when run after OK, calls reset on the activation manager singleton. It is
 * always marked satisfied, so no restriction warning appears under it.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.business.activation.ActivationManager;

import org.eclipse.swt.widgets.Shell;

class InactivateOption extends LicenseOption {

    private final Shell shell ;

    public InactivateOption( Shell shell,
                             String label,
                             String url,
                             String tooltip,
                             String detail ) {
        // The satisfied flag is fixed to true, so the red warning row is never shown for this
        // option.
        super( label, url, detail, true );
        // Replaces the default order-form tooltip set by LicenseOption.
        this.tooltip = tooltip;
        this.shell = shell ;
    }

    @Override
    public void execute() {
    	ActivationManager.getInstance().reset();

    }
}
