/*
 * Sets the default value for every key in PreferenceKeys in the plugin's preference store. These
 * defaults apply whenever no value has been saved, and the preference pages restore them on
 * request.
 */
package com.jalroria.mma.ui.preferences;

import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer
{
    public PreferenceInitializer()
    {
    }

    /*
     * @see IPreferenceInitializer#initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences()
    {
        // This is the same store the preference pages and PerspectiveSwitcher use, so the defaults
        // reach all of them.
        IPreferenceStore store = MetaModelAgentPlugin.getDefault().getPreferenceStore();
        // String defaults must be one of the stored option values, "always", "never" or "prompt",
        // or the radio groups would show no button selected.
        store.setDefault(PreferenceKeys.OPEN_ACTIVATION_KEY,
                "prompt");
        store.setDefault(PreferenceKeys.OPEN_LIBRARY_ACTIVATION_KEY,
                "never");
        store.setDefault(PreferenceKeys.ACTIVATION_PERSPECTIVE_KEY,
                "prompt");
        store.setDefault(PreferenceKeys.CHANGE_WIZARD_KEY,
                "never");
        store.setDefault(PreferenceKeys.OMIT_PAGES_KEY, false);
        store.setDefault(PreferenceKeys.OMIT_MARKS_KEY, false);
        store.setDefault(PreferenceKeys.FORCE_VALID_VALUES_KEY, false);
        store.setDefault(PreferenceKeys.PROHIBIT_ADDITION_KEY, false);
        store.setDefault(PreferenceKeys.CONTINUE_VALIDATION_KEY, false);
        store.setDefault(PreferenceKeys.UTILITIES_KEY, false);
        // Real-time support starts enabled only when the tool adapter reports a supported tool.
        // This matches the condition under which the preference page shows the box.
        store.setDefault(PreferenceKeys.REAL_TIME_SUPPORT_KEY, 
            ToolAdapterRegistry.isSupportedTool());
    }
}
