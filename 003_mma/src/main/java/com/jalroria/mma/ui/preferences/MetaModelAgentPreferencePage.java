package com.jalroria.mma.ui.preferences;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Plug-in preferences page.
 * 
 * When adding a new preference, make sure it has a PreferenceKeys constant
 * and is set in PreferenceInitializer.
 *
 */
public class MetaModelAgentPreferencePage
				extends FieldEditorPreferencePage
				implements IWorkbenchPreferencePage
{
	/**
	 * Each row is {label, stored value}, and "&" marks the mnemonic letter. The stored values must
	 * stay "always", "never" and "prompt" because PerspectiveSwitchPrompt compares against them.
	 */
	private static String[][] ACTIVATION_OPTIONS = {{ "A&lways", "always" },
											 { "&Never", "never" },
											 { "&Prompt", "prompt" }
	                                        };
	
	/**
	 * The third choice is stored as "prompt", even though its label reads "Unidentified elements
	 * only".
	 */
	private static String[][] CHANGE_WIZARD_OPTIONS = {{ "A&lways", "always" },
								{ "&Never", "never" },
								{ "&Unidentified elements only", "prompt" }
	                           };

	/**
	 * Main constructor
	 */
	public MetaModelAgentPreferencePage() 
	{
		// GRID lays the field editors out in a grid, one editor per row.
		super(GRID);
		// This must be the plug-in store that PreferenceInitializer fills, so Restore Defaults and
		// the readers see the same values.
		setPreferenceStore(MetaModelAgentPlugin.getDefault().getPreferenceStore());
		setDescription("MetaModelAgent Preferences");
	}

	/**
	 * Creates the field editors. Field editors are abstractions of
	 * the common GUI blocks needed to manipulate various types
	 * of preferences. Each field editor knows how to save and
	 * restore itself.
	 */
	public void createFieldEditors() 
	{
		// model opening and generic setting
		addField(new RadioGroupFieldEditor(PreferenceKeys.OPEN_ACTIVATION_KEY,
		 	"Activate automatically when a model in workspace is opened",
		 	ACTIVATION_OPTIONS.length,
		 	ACTIVATION_OPTIONS,
		 	getFieldEditorParent(),
		 	true));

		// The option count is passed as the column count, so all three radio buttons sit in one
		// row. The last argument wraps them in a titled group.
		addField(new RadioGroupFieldEditor(PreferenceKeys.OPEN_LIBRARY_ACTIVATION_KEY,
			 	"Activate automatically when an installed library model is opened",
			 	ACTIVATION_OPTIONS.length,
			 	ACTIVATION_OPTIONS,
			 	getFieldEditorParent(),
			 	true));

		// PerspectiveSwitchPrompt's dialog toggle also writes this key.
		addField(new RadioGroupFieldEditor(PreferenceKeys.ACTIVATION_PERSPECTIVE_KEY,
			"Open the MetaModelAgent perspective when activated",
			ACTIVATION_OPTIONS.length,
			ACTIVATION_OPTIONS,
			getFieldEditorParent(),
			true));
		
		// change wizard settings

		addField(new RadioGroupFieldEditor(PreferenceKeys.CHANGE_WIZARD_KEY,
				"Enable Change Wizard for added elements",
				CHANGE_WIZARD_OPTIONS.length,
				CHANGE_WIZARD_OPTIONS,
				getFieldEditorParent(),
				true));
		
		// The dependency is stated only in the label; this checkbox stays enabled whatever the
		// Change Wizard choice is.
		addField(new BooleanFieldEditor(PreferenceKeys.PROHIBIT_ADDITION_KEY,
				"&Prohibit addition of invalid elements (Change Wizard must be enabled)",
				getFieldEditorParent()));

		// model checking settings
		addField(new BooleanFieldEditor(PreferenceKeys.FORCE_VALID_VALUES_KEY,
			"&Force valid fixed property values", getFieldEditorParent()));
		
		addField(new BooleanFieldEditor(PreferenceKeys.CONTINUE_VALIDATION_KEY,
			"&Continue validation after error", getFieldEditorParent()));

		// user interface settings
		addField(new BooleanFieldEditor(PreferenceKeys.OMIT_PAGES_KEY,
			"Show only editable pages in &wizards", getFieldEditorParent()));

		addField(new BooleanFieldEditor(PreferenceKeys.OMIT_MARKS_KEY,
			"Show only editable &properties in wizards and views", getFieldEditorParent()));
		
		// real-time modeling support, only offered for RSA
		if ("RSA".equals(ToolAccessRegistry.getToolName()))
		{
			// For other tools there is no editor, so the value stays at its default of false
			// unless it is written elsewhere.
			addField(new BooleanFieldEditor(PreferenceKeys.REAL_TIME_SUPPORT_KEY,
				"Enable real-time modeling support (decreases performance)", getFieldEditorParent()));
		}
	}

	/**
	 * Nothing to initialize here.
	 */
	public void init(IWorkbench workbench) 
	{
		
	}
}
