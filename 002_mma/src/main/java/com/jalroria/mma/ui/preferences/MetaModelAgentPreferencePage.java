/*
 * Builds the main MetaModelAgent preference page from radio groups and check boxes bound to the
 * plugin's preference store. Radio groups save plain strings and check boxes save booleans, under
 * keys from PreferenceKeys. Defaults for these keys come from PreferenceInitializer, so the page
 * itself sets none. Code such as PerspectiveSwitcher reads the saved strings back and compares
 * them against "always" and "never".
 */
package com.jalroria.mma.ui.preferences;

import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The MetaModelAgent Preference Page, built from radio group and boolean
 * field editors. The values are kept in the plugin's preference store.
 */
public class MetaModelAgentPreferencePage extends FieldEditorPreferencePage
        implements IWorkbenchPreferencePage
{
    /**
     * Each row is a label and the string stored for it, and "&" marks the mnemonic letter. The
     * stored values must match the strings PerspectiveSwitcher compares against and the defaults
     * in PreferenceInitializer.
     */
    private static String[][] activationOptions = { { "A&lways", "always" },
            { "&Never", "never" }, { "&Prompt", "prompt" }, };

    /**
     * The third label differs from the activation options, but it still stores "prompt", so
     * readers of the change wizard key see the same three values.
     */
    private static String[][] changeWizardOptions = { { "A&lways", "always" },
            { "&Never", "never" }, { "&Unidentified elements only", "prompt" }, };

    public MetaModelAgentPreferencePage()
    {
        // The GRID style lays out each field editor's label and control in grid columns.
        super(GRID);

        // Set the preference store for the preference page.
        IPreferenceStore store = MetaModelAgentPlugin.getDefault()
                .getPreferenceStore();
        // This is the same store PreferenceInitializer fills with defaults, so "Restore Defaults"
        // shows those values.
        setPreferenceStore(store);
        setDescription("MetaModelAgent Preferences");
    }

    /*
     * @see FieldEditorPreferencePage#createFieldEditors()
     */
    public void createFieldEditors()
    {
        // The column count is activationOptions.length, which is 3, so the three buttons sit in
        // one row inside a group box.
        addField(new RadioGroupFieldEditor(PreferenceKeys.OPEN_ACTIVATION_KEY,
                "Activate automatically when a model in workspace is opened", 
                activationOptions.length, activationOptions,
                getFieldEditorParent(), true));

        addField(new RadioGroupFieldEditor(PreferenceKeys.OPEN_LIBRARY_ACTIVATION_KEY,
                "Activate automatically when an installed library model is opened", 
                activationOptions.length, activationOptions,
                getFieldEditorParent(), true));

        addField(new RadioGroupFieldEditor(
                PreferenceKeys.ACTIVATION_PERSPECTIVE_KEY,
                "Open the MetaModelAgent perspective when activated",
                activationOptions.length, activationOptions,
                getFieldEditorParent(), true));

        addField(new RadioGroupFieldEditor(
                PreferenceKeys.CHANGE_WIZARD_KEY,
                "Enable Change Wizard for added elements",
                changeWizardOptions.length, changeWizardOptions,
                getFieldEditorParent(), true));

        // The label states that the change wizard must be enabled for this to apply. This page
        // saves the box on its own and does not check that condition.
        addField(new BooleanFieldEditor(PreferenceKeys.PROHIBIT_ADDITION_KEY,
                "&Prohibit addition of invalid elements (Change Wizard must be enabled)",
                getFieldEditorParent()));

        addField(new BooleanFieldEditor(
            PreferenceKeys.FORCE_VALID_VALUES_KEY,
                "&Force valid fixed property values",
                getFieldEditorParent()));
        
        addField(new BooleanFieldEditor(PreferenceKeys.CONTINUE_VALIDATION_KEY,
                "&Continue validation after error",
                getFieldEditorParent()));

        addField(new BooleanFieldEditor(PreferenceKeys.OMIT_PAGES_KEY,
                "Show only editable pages in &wizards",
                getFieldEditorParent()));

        addField(new BooleanFieldEditor(PreferenceKeys.OMIT_MARKS_KEY,
                "Show only editable &properties in wizards and views",
                getFieldEditorParent()));

        // The check box appears only for supported tools. Otherwise the key keeps the default from
        // PreferenceInitializer, which comes from the same check, and this page cannot change it.
        if (ToolAdapterRegistry.isSupportedTool())
        {
            addField(new BooleanFieldEditor(
                PreferenceKeys.REAL_TIME_SUPPORT_KEY,
                    "Enable real-time modeling support (decreases performance)",
                    getFieldEditorParent()));
        }
    }

    /*
     * @see IWorkbenchPreferencePage#init(IWorkbench)
     */
    public void init(IWorkbench workbench)
    {
    }
}
