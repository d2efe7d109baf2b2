/*
 * Preference page with three checkboxes for error handling and metamodel logging, backed by the
 * plugin's shared preference store. The constructor sets the store and registers false as the
 * default for each key before the field editors are created, so keys with no stored value load
 * unchecked.
 */
package com.jalroria.mma.ui.preferences;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Defines the preference page for MetaModelAgent.
 */
public class ErrorLogPreferencePage extends FieldEditorPreferencePage implements
        IWorkbenchPreferencePage {


    public ErrorLogPreferencePage() {
        super(GRID);
        setPreferenceStore(MetaModelAgentPlugin.getDefault().getPreferenceStore());
        setDescription("MetaModelAgent preferences");
        initDefaults();
    }
    /**
     * Runs on every construction of the page, not once at startup; repeating setDefault with the
     * same value leaves values the user stored untouched.
     */
    private void initDefaults() {
        IPreferenceStore store = getPreferenceStore();
        store.setDefault(ERROR_CONTINUE_PREFERENCE, false);
        store.setDefault(META_CLASS_LOG_PREFERENCE, false);
        store.setDefault(META_MODEL_ERROR_PREFERENCE, false);
     }
    
    /**
     * Creates the field editors of this page.
     */
    public void createFieldEditors() {
        addField(new BooleanFieldEditor(ERROR_CONTINUE_PREFERENCE, 
                "Continue after error", getFieldEditorParent())); 
        addField(new BooleanFieldEditor(META_MODEL_ERROR_PREFERENCE, 
                "Show metamodel errors in problem view", getFieldEditorParent())); 
        addField(new BooleanFieldEditor(META_CLASS_LOG_PREFERENCE, 
                "Log metaclasses in the problem view", getFieldEditorParent())); 
        
    }

    /**
     * Each key string is used both by initDefaults and by a field editor, so both must name the
     * same string. Unlike the keys in PreferenceKeys, these carry no package prefix.
     */
    public static final String ERROR_CONTINUE_PREFERENCE = "errorContinuePreference";
    public static final String META_MODEL_ERROR_PREFERENCE = "metaModelErrorPreference";
    public static final String META_CLASS_LOG_PREFERENCE = "metaClassLogPreference";
    
    /**
     * @see IWorkbenchPreferencePage#init(IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }

}
