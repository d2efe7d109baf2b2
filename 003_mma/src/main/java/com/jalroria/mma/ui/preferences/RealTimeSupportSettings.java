package com.jalroria.mma.ui.preferences;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

/**
 * Answers whether real-time modeling support is enabled or not.
 *
 */
public class RealTimeSupportSettings 
{
	/**
	 * @return true if enabled, false else
	 */
	public static boolean isRealTimeSupportEnabled()
	{
		// Reads the store on every call, so a change on the page applies at once. Returns false
		// when never set.
		return MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean(
				PreferenceKeys.REAL_TIME_SUPPORT_KEY);
	}
}
