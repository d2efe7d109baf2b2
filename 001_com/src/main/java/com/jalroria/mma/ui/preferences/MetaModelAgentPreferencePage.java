/*
 * Preference page for plugin-wide behavior, whose field editors read and write the plugin's
 * preference store set in the constructor. Three activation settings and the change wizard mode
 * are radio groups storing the strings always, never or prompt, and the other options are
 * checkboxes storing booleans. Defaults come from PreferenceInitializer, which uses the same keys.
 */
package com.jalroria.mma.ui.preferences;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The preference page for MetaModelAgent.
 */
public class MetaModelAgentPreferencePage extends FieldEditorPreferencePage
                                           implements IWorkbenchPreferencePage {
	
	public MetaModelAgentPreferencePage() {
		super(GRID);
		setPreferenceStore(MetaModelAgentPlugin.getDefault().getPreferenceStore());
		setDescription("MetaModelAgent Preferences");
	}
	
	/**
	 * Creates the field editors. Field editors are abstractions of
	 * the common GUI blocks needed to manipulate various types
	 * of preferences. Each field editor knows how to save and
	 * restore itself.
	 */
	public void createFieldEditors() {
        // numColumns is the array length, 3, so the choices sit side by side in one row, and the
        // final true draws them inside a titled group box.
        addField(new RadioGroupFieldEditor(
                PreferenceKeys.OPEN_ACTIVATION_KEY,
                "Activate automatically when a model in workspace is opened",
                ACTIVATION_CHOICES.length, ACTIVATION_CHOICES,
                getFieldEditorParent(), true));

        addField(new RadioGroupFieldEditor(
                PreferenceKeys.OPEN_LIBRARY_ACTIVATION_KEY,
                "Activate automatically when an installed library model is opened",
                ACTIVATION_CHOICES.length, ACTIVATION_CHOICES,
                getFieldEditorParent(), true));

        // PerspectiveSwitcher.shouldSwitch reads this key: always and never decide without asking,
        // and any other value, such as prompt, opens the confirmation dialog, whose toggle can
        // write always or never back here.
        addField(new RadioGroupFieldEditor(
                PreferenceKeys.ACTIVATION_PERSPECTIVE_KEY,
                "Open the MetaModelAgent perspective when activated",
                ACTIVATION_CHOICES.length, ACTIVATION_CHOICES,
                getFieldEditorParent(), true));

        // The option labeled Unidentified elements only stores the value prompt, so code reading
        // this key sees prompt for it.
        addField(new RadioGroupFieldEditor(
        		PreferenceKeys.CHANGE_WIZARD_KEY,
                "Enable Change Wizard for added elements",
                WIZARD_CHOICES.length, WIZARD_CHOICES,
                getFieldEditorParent(), true));                      
                
        addField(new BooleanFieldEditor(
                PreferenceKeys.PROHIBIT_ADDITION_KEY,
                "&Prohibit addition of invalid elements (Change Wizard must be enabled)",
                getFieldEditorParent()));

        addField(new BooleanFieldEditor(
                PreferenceKeys.FORCE_VALID_VALUES_KEY,
                "&Force valid fixed property values",
                getFieldEditorParent()));

        addField(new BooleanFieldEditor(
                PreferenceKeys.CONTINUE_VALIDATION_KEY,
                "&Continue validation after error",
                getFieldEditorParent()));

        addField(new BooleanFieldEditor(
                PreferenceKeys.OMIT_PAGES_KEY,
                "Show only editable pages in &wizards",
                getFieldEditorParent()));
        
        addField(new BooleanFieldEditor(
                PreferenceKeys.OMIT_MARKS_KEY,
                "Show only editable &properties in wizards and views",
                getFieldEditorParent()));                 

        addField(new BooleanFieldEditor(
                PreferenceKeys.UTILITIES_KEY,
                "Enable Utilities in context menu",
                getFieldEditorParent()));
        
        // The real-time option is offered only when the registry reports the tool name RSA. Its
        // default is false, so RealTimeSupportPreference reads false for other tools unless a
        // value was stored earlier.
        if ("RSA".equals(ToolAccessRegistry.getToolName())) {
	        addField(new BooleanFieldEditor(
	                PreferenceKeys.REAL_TIME_SUPPORT_KEY,
	                "Enable real-time modeling support (decreases performance)",
	                getFieldEditorParent()));
        }      
    }
	
    /**
     * @see IWorkbenchPreferencePage#init(IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }
    
	
    /**
     * Each row is a label and stored value pair, and the ampersand marks the label's mnemonic
     * letter.
     */
    private static String[][] ACTIVATION_CHOICES = {
    	{"A&lways", "always"},  
        {"&Never", "never"},
        {"&Prompt", "prompt"}};
    
    private static String[][] WIZARD_CHOICES = {
    	{"A&lways", "always"},
        {"&Never", "never"},
        {"&Unidentified elements only", "prompt"}};
 
}
