/*
 * Reads whether real-time modeling support is enabled from the plugin's preference store. If no
 * value was saved, it returns the default from PreferenceInitializer.
 */
package com.jalroria.mma.ui.preferences;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Checks if real time modeling support is enabled. 
 */
public class RealTimeSupport
{
    static public boolean isRealTimeSupportEnabled()
    {
        IPreferenceStore store = MetaModelAgentPlugin.getDefault().getPreferenceStore();
        return store.getBoolean(PreferenceKeys.REAL_TIME_SUPPORT_KEY);
    }
}
