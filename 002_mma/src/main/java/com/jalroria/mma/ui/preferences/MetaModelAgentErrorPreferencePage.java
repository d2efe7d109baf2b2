package com.jalroria.mma.ui.preferences;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The MetaModelAgent Error Preference Page, implemented by a
 * FieldEditorPreferencePage.
 * 
 * Three boolean settings: continue after error, include metamodel validation
 * errors, and log all metamodel classes. The corresponding value is stored in
 * a preference store.
 * 
 */
public class MetaModelAgentErrorPreferencePage extends
        FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    /**
     * These keys share the plugin preference store with PreferenceKeys but have no common prefix.
     * They must not collide with any other key in that store.
     */
    public static final String CONTINUE_ERROR_KEY = "errorContinuePreference";

    public static final String METAMODEL_ERROR_KEY = "metaModelErrorPreference";

    public static final String METACLASS_LOG_KEY = "metaClassLogPreference";

    public MetaModelAgentErrorPreferencePage()
    {
        super(GRID);
        // Set the preference store for the preference page.
        IPreferenceStore store = MetaModelAgentPlugin.getDefault()
                .getPreferenceStore();
        setPreferenceStore(store);
        setDescription("MetaModelAgent preferences");
        // Defaults are set only when this page is constructed. Until then a read of these keys
        // gets the store's built-in boolean default, which is false, the same value.
        initDefaults();
    }

    /*
     * Set the default value
     *  
     */
    private void initDefaults()
    {
        IPreferenceStore store = getPreferenceStore();
        store.setDefault(CONTINUE_ERROR_KEY, false);
        store.setDefault(METACLASS_LOG_KEY, false);
        store.setDefault(METAMODEL_ERROR_KEY, false);
    }

    /*
     * @see FieldEditorPreferencePage#createFieldEditors()
     */
    public void createFieldEditors()
    {
        addField(new BooleanFieldEditor(CONTINUE_ERROR_KEY, "Continue after error", getFieldEditorParent()));
        addField(new BooleanFieldEditor(METAMODEL_ERROR_KEY, "Show metamodel errors in problem view",
                getFieldEditorParent()));
        addField(new BooleanFieldEditor(METACLASS_LOG_KEY, "Log metaclasses in the problem view", 
                getFieldEditorParent()));
    }

    /*
     * @see IWorkbenchPreferencePage#init(IWorkbench)
     *  
     */
    public void init(IWorkbench workbench)
    {
        // do nothing
    }

}
