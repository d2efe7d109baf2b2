/*
 * Sets the default values of the plug-in preference store; a default applies whenever the user has
 * stored no value of their own under that key. The string values match the values of the radio
 * options on the preference page.
 */
package com.jalroria.mma.ui.preferences;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initializes the plug-in preference store with default preference values.
 * 
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer
{
	/**
	 * Initializes the default preference values for this
	 * plugin. Uses the preference store of the plug-in.
	 * 
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() 
	{
		IPreferenceStore store = MetaModelAgentPlugin.getDefault()
				.getPreferenceStore();
		store.setDefault(PreferenceKeys.OPEN_ACTIVATION_KEY, "prompt");
		store.setDefault(PreferenceKeys.OPEN_LIBRARY_ACTIVATION_KEY, "never");
		// The "prompt" default makes PerspectiveSwitchPrompt show its yes/no dialog until the user
		// saves an answer with the dialog's toggle.
		store.setDefault(PreferenceKeys.ACTIVATION_PERSPECTIVE_KEY, 
				"prompt");
		// "never" is the Change Wizard's "Never" option; its "prompt" value stands for
		// "Unidentified elements only".
		store.setDefault(PreferenceKeys.CHANGE_WIZARD_KEY, 
				 "never");
		store.setDefault(PreferenceKeys.OMIT_PAGES_KEY, 
				false);
		store.setDefault(PreferenceKeys.OMIT_MARKS_KEY, 
				false);
		store.setDefault(PreferenceKeys.FORCE_VALID_VALUES_KEY, 
				false);
		store.setDefault(PreferenceKeys.PROHIBIT_ADDITION_KEY,
				false);
		store.setDefault(PreferenceKeys.CONTINUE_VALIDATION_KEY,
				false);
		store.setDefault(PreferenceKeys.UTILITIES_KEY,
				false);
		
		// The page offers this checkbox only for RSA, so other tools always keep false.
		store.setDefault(PreferenceKeys.REAL_TIME_SUPPORT_KEY,
				false);
	}
}
