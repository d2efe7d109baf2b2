/*
 * Holds the key strings shared by the preference pages, the defaults initializer and the code that
 * reads settings. Each key carries the plugin package prefix so it stays apart from other keys in
 * the store.
 */
package com.jalroria.mma.ui.preferences;

/**
 * Constants for accessing preference values.
 */
public class PreferenceKeys {
    public static final String OMIT_PAGES_KEY = "com.jalroria.mma.omit_pages";
    /**
     * PerspectiveSwitcher also receives this key, and under it the confirmation dialog's toggle
     * stores always or never.
     */
    public static final String ACTIVATION_PERSPECTIVE_KEY = "com.jalroria.mma.activation_perspective";
    public static final String CONTINUE_VALIDATION_KEY = "com.jalroria.mma.continue_validation";
    public static final String OPEN_ACTIVATION_KEY = "com.jalroria.mma.open_activation";
    public static final String OPEN_LIBRARY_ACTIVATION_KEY = "com.jalroria.mma.open_library_activation";
    public static final String OMIT_MARKS_KEY = "com.jalroria.mma.omit_marks";
    public static final String FORCE_VALID_VALUES_KEY = "com.jalroria.mma.force_valid_values";
    public static final String CHANGE_WIZARD_KEY = "com.jalroria.mma.change_wizard";
    public static final String PROHIBIT_ADDITION_KEY = "com.jalroria.mma.prohibit_addition";
    public static final String UTILITIES_KEY = "com.jalroria.mma.utilities";
    public static final String REAL_TIME_SUPPORT_KEY = "com.jalroria.mma.real_time_support";
}
