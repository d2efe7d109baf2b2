/*
 * Registers a default for every key in PreferenceKeys in the plugin's preference store. These
 * defaults apply whenever no value has been stored, and a preference page restores them on Restore
 * Defaults.
 */
package com.jalroria.mma.ui.preferences;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initializes default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

    public void initializeDefaultPreferences() {
    	
        IPreferenceStore preferenceStore = MetaModelAgentPlugin.getDefault().getPreferenceStore();
        
        // The four choice keys take the radio values always, never or prompt. With prompt the
        // perspective switch asks the user first, and a change wizard default of never selects the
        // Never button.
        preferenceStore.setDefault(PreferenceKeys.OPEN_ACTIVATION_KEY, "prompt");
        preferenceStore.setDefault(PreferenceKeys.OPEN_LIBRARY_ACTIVATION_KEY, "never");
        preferenceStore.setDefault(PreferenceKeys.ACTIVATION_PERSPECTIVE_KEY, "prompt");
        preferenceStore.setDefault(PreferenceKeys.CHANGE_WIZARD_KEY, "never");        
        preferenceStore.setDefault(PreferenceKeys.OMIT_PAGES_KEY, false);
        preferenceStore.setDefault(PreferenceKeys.OMIT_MARKS_KEY, false);
        preferenceStore.setDefault(PreferenceKeys.FORCE_VALID_VALUES_KEY, false);
        preferenceStore.setDefault(PreferenceKeys.PROHIBIT_ADDITION_KEY, false);
        preferenceStore.setDefault(PreferenceKeys.CONTINUE_VALIDATION_KEY, false);
        preferenceStore.setDefault(PreferenceKeys.UTILITIES_KEY, false);
        preferenceStore.setDefault(PreferenceKeys.REAL_TIME_SUPPORT_KEY, false);
    }
}
