package com.jalroria.mma.ui.perspectives;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.preferences.PreferenceKeys;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Switches to the <code>MetaModelAgent</code> perspective.
 */
public final class PerspectiveSwitcher
{
    /**
     * Used both to tell whether this perspective is already showing and to look it up when
     * switching. It must match the id the perspective is registered under.
     */
    private static final String METAMODELAGENT_PERSPECTIVE_ID = "com.jalroria.mma.ui.perspectives.MetaModelAgent";

    /*
     * A boolean variable for saving perspective prompt state. If a prompt is
     * currently visible this variable is true, otherwise it is false. If a
     * prompt is currently visible it's not necessary to show another.
     */
    private static boolean inProgress = false;

    /**
     * Show prompt dialog for the <code>MetaModelAgent</code> perspective.
     * The prompt dialog is used to ask user if they want to switch to the perspective.
     * 
     * @param dialogParentShell
     *            shell of the prompt dialog's parent.
     */
    public static void showPrompt(Shell dialogParentShell)
    {
        // Calls made while a prompt is open are dropped, not queued.
        if (!inProgress)
            new PerspectiveSwitcher(dialogParentShell,
                "You have activated MetaModelAgent.",
                PreferenceKeys.ACTIVATION_PERSPECTIVE_KEY).promptAndSwitch();
    }

    /*
     * Prompts for perspective if shouldSwitch() says user can be asked, and
     * then switches.
     *  
     */
    private void promptAndSwitch()
    {
        // Set before the dialog opens. The modal dialog runs its own event loop, and code running
        // in that loop could call showPrompt again.
        inProgress = true; // prevent another prompt from becoming visible

        if (shouldSwitch())
            switchToPerspective();

        inProgress = false; // no more prompt
    }

    private String message;
    private String preferenceKey;
    private final Shell shell;

    /**
     * Create a new switcher for the metamodelAgent perspective.
     * 
     * @param shell
     *            shell of the parent dialog.
     * @param text
     *            custom prompt message.
     * @param key
     *            preference store key for the custom preference.
     */
    public PerspectiveSwitcher(Shell shell, String text, String key)
    {
        message = text
             + "\n\n"
             + "The MetaModelAgent Perspective is used for models for which MetaModelAgent have been activated. "
             + "The perspective incorporates additional views for modeling guidance, guideline violations and "
             + "guided editing of model element properties.\n\n"
             + "Do you want to open this perspective now?";

        preferenceKey = key;
        this.shell = shell;
    }

    private boolean shouldSwitch()
    {
        // No prompt is shown when this perspective is already showing or there is no active page.
        if (!isOutsideMetaModelAgentPerspective())
            return false;

        IPreferenceStore store = MetaModelAgentPlugin.getDefault().getPreferenceStore();
        String setting = store.getString(preferenceKey);

        // "always" and "never" come from the preference page radio values or from the dialog
        // toggle below. Any other value, including "prompt", asks the user.
        if (setting.equals("always"))
            return true;
        else if (setting.equals("never"))
            return false;
        else
        {
            // With the store and key passed in, checking the toggle makes the dialog save "always"
            // for Yes or "never" for No under the key. Later calls then skip the prompt.
            MessageDialogWithToggle question = MessageDialogWithToggle
                    .openYesNoQuestion(
                        shell,
                        "MetaModelAgent - Confirm switch to MetaModelAgent Perspective",
                        message, null, false, store, preferenceKey);

            // No, Escape and closing the window all mean no switch.
            return question.getReturnCode() == IDialogConstants.YES_ID;
        }
    }

    /**
     * True only when there is an active page whose perspective is missing or has a different id.
     */
    private boolean isOutsideMetaModelAgentPerspective()
    {
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchWindow workbenchWindow = (workbench == null) ? null
                : workbench.getActiveWorkbenchWindow();
        IWorkbenchPage workbenchPage = (workbenchWindow == null) ? null
                : workbenchWindow.getActivePage();
        IPerspectiveDescriptor perspectiveDescriptor = (workbenchPage == null) ? null
                : workbenchPage.getPerspective();

        return workbenchPage != null
                && (perspectiveDescriptor == null || //
                !perspectiveDescriptor.getId().equals(
                    METAMODELAGENT_PERSPECTIVE_ID));
    }

    /**
     * Switches without asking or checking preferences. With no active workbench page it does
     * nothing.
     */
    public void switchToPerspective()
    {
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchWindow workbenchWindow = (workbench == null) ? null
                : workbench.getActiveWorkbenchWindow();
        IWorkbenchPage workbenchPage = (workbenchWindow == null) ? null
                : workbenchWindow.getActivePage();

        if (workbenchPage != null)
        {
            IPerspectiveRegistry registry = workbench
                    .getPerspectiveRegistry();
            IPerspectiveDescriptor perspective = registry
                    .findPerspectiveWithId(METAMODELAGENT_PERSPECTIVE_ID);
            workbenchPage.setPerspective(perspective);
        }
    }
}
