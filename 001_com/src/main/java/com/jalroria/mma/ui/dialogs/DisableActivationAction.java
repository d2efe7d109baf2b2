/*
 * An action that, when executed, sets both activation preferences in the plugin's preference store
 * to never.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

class DisableActivationAction extends BrowserAction {

    public DisableActivationAction( String label, String toolTip, String desc ) {
        // No address is needed, so an empty one is passed and the action is always marked valid;
        // the caller's tool tip then replaces the default.
        super( label, "", desc, true );
        this.toolTip = toolTip;
    }

    public void execute() {
        MetaModelAgentPlugin plugin = MetaModelAgentPlugin.getDefault();
        IPreferenceStore store = plugin.getPreferenceStore();
        store.setValue( "com.jalroria.mma.open_activation", "never" );
        store.setValue( "com.jalroria.mma.open_library_activation",
                        "never" );
    }
}
