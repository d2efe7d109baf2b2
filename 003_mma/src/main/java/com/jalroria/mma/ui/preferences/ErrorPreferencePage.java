package com.jalroria.mma.ui.preferences;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Personalized error preference page
 */
public class ErrorPreferencePage
	extends FieldEditorPreferencePage
	  implements IWorkbenchPreferencePage {

	/**
	 * These keys have no plug-in prefix but live in the same plug-in store as PreferenceKeys, so
	 * they must not share a name with any key there.
	 */
	public static final String ERROR_CONTINUE_KEY = "errorContinuePreference";//preference name
	public static final String META_MODEL_ERROR_KEY = "metaModelErrorPreference";//preference name
	public static final String META_CLASS_LOG_KEY = "metaClassLogPreference";//preference name
/**
	 * Main constructor
	 */
	public ErrorPreferencePage() {
		super(GRID);
		setPreferenceStore(MetaModelAgentPlugin.getDefault().getPreferenceStore());
		setDescription("MetaModelAgent preferences");
		// Defaults for these keys are set here when the page is built, not in
		// PreferenceInitializer. Until then, getBoolean returns false for them anyway.
		setDefaultPreferences();
	}

	private void setDefaultPreferences(){
		IPreferenceStore store = getPreferenceStore();
		store.setDefault(ERROR_CONTINUE_KEY, false);
		store.setDefault(META_CLASS_LOG_KEY, false);
		store.setDefault(META_MODEL_ERROR_KEY, false);
	}
	/**
	 * Creates the field editors. Field editors are abstractions of
	 * the common GUI blocks needed to manipulate various types
	 * of preferences. Each field editor knows how to save and
	 * restore itself.
	 */
	public void createFieldEditors() 
	{	    
		// Stored separately from PreferenceKeys.CONTINUE_VALIDATION_KEY on the main page.
		addField(new BooleanFieldEditor(ERROR_CONTINUE_KEY,
			"Continue after error", getFieldEditorParent()));
		
		addField(new BooleanFieldEditor(META_MODEL_ERROR_KEY,
			"Show metamodel errors in problem view", getFieldEditorParent()));
		
		addField(new BooleanFieldEditor(META_CLASS_LOG_KEY,
			"Log metaclasses in the problem view", getFieldEditorParent()));
	}

	/**
	 * Nothing to initialize here.
	 */
	public void init(IWorkbench workbench) 
	{
		
	}
    
}
