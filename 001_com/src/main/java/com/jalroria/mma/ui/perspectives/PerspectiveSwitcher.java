package com.jalroria.mma.ui.perspectives;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.preferences.PreferenceKeys;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the MetaModelAgent perspective if another perspective is active.
 */
public final class PerspectiveSwitcher {
    
    /** 
     * Opens the MetaModelAgent perspective if another perspective is active. 
     */
    public static void activate() { 
        // The static guard drops a nested call made while a switch is in progress, such as one
        // reached through the modal dialog's event loop.
        if (!running) { 
            new PerspectiveSwitcher(
                    "You have activated MetaModelAgent.", 
                    PreferenceKeys.ACTIVATION_PERSPECTIVE_KEY).execute();                
        }
    }    
    
    /** 
     * Asks the user for permission (unless preference is set), and switches 
     * perspective if MetaModelAgent perspective is not active. 
     */
    private void execute() { 
        // If shouldSwitch or switchPerspective throws, running stays true and every later activate
        // call does nothing.
        running = true;
        if (shouldSwitch()) { 
            switchPerspective();            
        }
        running = false;
    }
    
    /**
     * Creates a new perspective switcher.
     *
     * @param message the information prompt shown to the user.
     * @param id identifier for the corresponding preference.
     */
    public PerspectiveSwitcher(String message, String id) {        
        this.message = message + "\n\n" +
        		"The MetaModelAgent Perspective is used for models for which " +
                "MetaModelAgent have been activated. The perspective incorporates " +
                "additional views for modeling guidance, guideline violations and " +
                "guided editing of model element properties.\n\n" +
                "Do you want to open this perspective now?";
        // This is a preference key, not a perspective id; the real id is PERSPECTIVE_ID.
        perspectiveId = id;
    }

    /** 
     * Asks the user whether to switch or not to the MetaModelAgent perspective. 
     * 
     * @return true if switch to MetaModelAgent perspective is prefered.
     */
    public boolean shouldSwitch() { 

        // Checked first so the user is never asked when the perspective is already shown or no
        // page exists.
        if (!isOtherPerspectiveActive()) {
            return false;
        }
        
        IPreferenceStore preferenceStore = 
               MetaModelAgentPlugin.getDefault().getPreferenceStore();   
         
        // The page and the toggle store "always", "never" or "prompt"; any value other than the
        // first two falls through to the dialog.
        String choice = preferenceStore.getString(perspectiveId);
        if (choice.equals("always")) {
            return true;
        } else if (choice.equals("never")) {
            return false;
        }
        
        // Given a store and key, the dialog writes "always" or "never" under perspectiveId when
        // the toggle is ticked, which is why the checks above compare those exact strings. It
        // blocks until closed.
        MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(
            DialogUtils.getShell(), 
            "MetaModelAgent - Confirm switch to MetaModelAgent Perspective", 
            message, null, false, preferenceStore, perspectiveId);
         
        // Closing the dialog any other way than Yes counts as no.
        if (dialog.getReturnCode() == IDialogConstants.YES_ID) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Checks if another perspective than the MetaModelAgent perspective is active. 
     *
     * @return true if another perspective is active.
     */
    private boolean isOtherPerspectiveActive() { 
        
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchWindow window = workbench == null ? null : 
            workbench.getActiveWorkbenchWindow();
        
        IWorkbenchPage page = window == null ? null : window.getActivePage();
        IPerspectiveDescriptor perspective = page == null ? null :
            page.getPerspective();
        
        // With no active page nothing can switch, so this returns false. A page without a
        // perspective counts as another perspective.
        if (page == null || (perspective != null && 
                perspective.getId().equals(PERSPECTIVE_ID))) {
            return false;
        } else {
            return true;
        }
    }
    
    /** 
     * Switches to the MetaModelAgent perspective. 
     */
    public void switchPerspective() { 
        
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchWindow window = workbench == null ? null : 
            workbench.getActiveWorkbenchWindow();
        IWorkbenchPage page = window == null ? null : 
            window.getActivePage();
        
        if (page != null) {
            
            // workbench is non-null here, since a page was found through it.
            IPerspectiveRegistry registry = workbench.getPerspectiveRegistry();
            page.setPerspective(registry.findPerspectiveWithId(PERSPECTIVE_ID));
        }
    }
    
    /** The MetaModelAgent perspective identifier. */
    private static final String PERSPECTIVE_ID = 
            "com.jalroria.mma.ui.perspectives.MetaModelAgent";

    /** The information prompt shown to the user. */
    private String message;
    
    /** Identifier for the corresponding preference. */
    private String perspectiveId; 

    /** Guard for recursive calls. */
    private static boolean running = false;
}
