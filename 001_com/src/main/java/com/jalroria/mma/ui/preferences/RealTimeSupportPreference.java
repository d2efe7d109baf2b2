/*
 * Reads the real-time support checkbox from the plugin's preference store and returns false unless
 * it was enabled.
 */
package com.jalroria.mma.ui.preferences;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

public class RealTimeSupportPreference {

    /** 
     * Is real time support to be used?
     */
    public static boolean isRealTimeSupportEnabled() {
        return MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean(
                PreferenceKeys.REAL_TIME_SUPPORT_KEY);
    }

}
