/*
 * License option that turns off automatic opening of both activation dialogs: execute sets both
 * activation keys in the plugin's preference store to "never".
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * License option that turns off the automatic opening of the activation dialogs.
 */
class ActivationDisableAction extends LicenseOption {

    public ActivationDisableAction(String title, String description, String caption) {
        super(title,
                "",
                caption,
                true);
        // The description becomes the tooltip, and the superclass gets an empty string in its
        // place.
        this.tooltip = description;
    }

    @Override
    public void execute() {
        IPreferenceStore store = MetaModelAgentPlugin.getDefault().getPreferenceStore();
        store.setValue("com.jalroria.mma.open_activation", "never");
        store.setValue("com.jalroria.mma.open_library_activation", "never");
    }
}
