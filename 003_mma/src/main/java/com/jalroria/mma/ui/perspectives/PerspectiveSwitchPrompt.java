package com.jalroria.mma.ui.perspectives;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.common.CommonUi;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Prompts user for opening the MetaModelAgent perspective.
 * Does nothing if current perspective is the MetaModelAgent perspective.
 *
 */
public final class PerspectiveSwitchPrompt 
{
	private String pPreferenceKey;
	
	private String pMessage;
	
	private static final String PERSPECTIVE_ID = 
					"com.jalroria.mma.ui.perspectives.MetaModelAgent";
	
	/**
	 * Static, so one flag covers all instances. The modal dialog runs its own event loop, so
	 * offerPerspectiveSwitch can be re-entered while a prompt is still open.
	 */
	private static boolean switching = false;
	
	/**
	 * Creates a prompt for the MetaModelAgent perspective if needed.
	 * The preference decides whether to always switch, never switch or
	 * prompt the user, who may save the answer in the dialog.
	 * Does nothing if the MetaModelAgent perspective is already active.
	 * Prevents multiple dialogs from being opened at the same time.
	 */
	public static void offerPerspectiveSwitch()
	{
		// prevent reentrant calls while the prompt is shown
		if (!switching)
		{
			// The key equals PreferenceKeys.ACTIVATION_PERSPECTIVE_KEY, so the dialog toggle and
			// the preference page read and write the same setting.
			new PerspectiveSwitchPrompt("You have activated MetaModelAgent.", 
					"com.jalroria.mma.activation_perspective").runSwitch();
		}
	}
	
	/**
	 * Does the actual task of prompting the user and switching the perspective.
	 */
	private void runSwitch()
    {
		// Set before any dialog opens and cleared after the switch, so calls that arrive during
		// the prompt or during setPerspective are ignored.
		switching = true;
    	if (shouldSwitch())
    	{
    		openPerspective();
    	}
    	switching = false;
    }
    
	/**
	 * Creates a prompt object.
	 * @param message text that leads the question in the prompt
	 * @param preferenceKey preference key for saving of setting
	 */  
	public PerspectiveSwitchPrompt(String message, 
							String preferenceKey)
    {
		pMessage = message + 
		"\n\nThe MetaModelAgent Perspective is used for models for which MetaModelAgent have been activated. " + 
		"The perspective incorporates additional views for modeling guidance, guideline violations and " +
		"guided editing of model element properties.\n\n" +
    	"Do you want to open this perspective now?";
	    
		pPreferenceKey = preferenceKey;
    }
	
	/**
	 * Check to see if the perspective should be opened or
	 * prompt there if the current preference is to "Prompt"
	 * @return true if user answers yes or if preference is "Always", false otherwise 
	 */
	public boolean shouldSwitch()
    {
		// Returns before reading the store when the perspective is already active or no page is
		// open, so no dialog is shown.
		if (!isOtherPerspectiveActive())
		{
			return false;
		}
		
		IPreferenceStore pstore = 
			MetaModelAgentPlugin.getDefault().getPreferenceStore();
		String setting = pstore.getString(pPreferenceKey);
			
		// The values "always", "never" and "prompt" are the ones MessageDialogWithToggle stores,
		// and they are also the radio values on the preference page. Any other value, including an
		// unset empty string, falls through to the prompt.
		if (setting.equals("always"))
		{
			return true;
		}
		else if (setting.equals("never"))
		{
			return false;
		}
		else // prompt
		{
			// When the toggle is checked, the dialog saves the answer under pPreferenceKey, so
			// later calls take the "always" or "never" branch.
			MessageDialogWithToggle questionDialog = 
		       MessageDialogWithToggle.openYesNoQuestion(
			       CommonUi.getActiveShell2(),
			       "MetaModelAgent - Confirm switch to MetaModelAgent Perspective",
			       pMessage, null, false, pstore, pPreferenceKey);
			
			// Closing the dialog or answering No both count as no.
			int answer = questionDialog.getReturnCode();
	        if (answer == IDialogConstants.YES_ID)
	        {
	        	return true;
	        }
		}
		return false;
    }
    
	/**
	 * @return true if the active perspective is not the MetaModelAgent perspective
	 */
    private boolean isOtherPerspectiveActive()
    {
    	IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow activeWindow = (workbench == null) ? null : workbench.getActiveWorkbenchWindow();
		IWorkbenchPage activePage = (activeWindow == null) ? null : activeWindow.getActivePage();
		IPerspectiveDescriptor activePerspective = (activePage == null) ? null : activePage.getPerspective();
		// False when there is no window or page. True when a page has no perspective at all.
		return (activePage != null && (activePerspective == null || !activePerspective.getId().equals(PERSPECTIVE_ID)));
    }

    /**
     * Opens the MetaModelAgent perspective in the active page, if there is one.
     */
	public void openPerspective()
    {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow activeWindow = (workbench == null) ? null : workbench.getActiveWorkbenchWindow();
		IWorkbenchPage activePage = (activeWindow == null) ? null : activeWindow.getActivePage();
		if (activePage != null)
		{
			activePage.setPerspective(workbench.getPerspectiveRegistry().findPerspectiveWithId(PERSPECTIVE_ID));
		}
    } 
}
