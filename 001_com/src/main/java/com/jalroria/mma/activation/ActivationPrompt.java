/*
 * Decides whether MetaModelAgent is activated for a model element being opened, and asks the user
 * when the preferences call for it. offerActivation filters out non-user models, a preference of
 * 'Never' and elements without exactly one metamodel, then hands the work to the UI thread.
 * activateModel checks the license for library models, resolves a proxy metamodel, and then either
 * activates at once or requests a confirmation dialog. The static dialogOpen flag and
 * pendingDialogs queue make sure only one confirmation dialog is shown at a time. Requests that
 * arrive while a dialog is open wait in the queue and are shown after it closes.
 */
package com.jalroria.mma.activation;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ActivationDialogs;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user whether MetaModelAgent should be activated for the
 * model resource being opened, depending on the user preference settings.
 * Requests that arrive while an activation dialog is open are queued
 * and shown after that dialog has been closed.
 */
public class ActivationPrompt {

    /**
     * Per-request data; instances exist only to carry one queued confirmation request.
     */
    EModelElement subjectElement;
    EModelElement metamodelElement;
    boolean libraryModel;

    /**
     * True only while a confirmation dialog is open; enqueueDialog reads it to decide between
     * showing a dialog now and queueing the request.
     */
    static boolean dialogOpen = false;

    /**
     * FIFO of ActivationPrompt instances waiting for the open dialog to close; it is drained at
     * the end of showActivationDialog.
     */
    static Queue pendingDialogs = new LinkedList();

    /**
     * Global switch checked in offerActivation; when false, no activation is offered, whatever the
     * preferences say.
     */
    private static boolean autoActivate = true;

    public static void setAutoActivate(boolean autoActivate)
    {
        ActivationPrompt.autoActivate = autoActivate;
    }

    /**
     * Entry point for an opened element; it only schedules work and never shows a dialog itself.
     * Every early return leaves the model unactivated.
     */
    static void offerActivation(EModelElement element)
    {
        IPreferenceStore store = MetaModelAgentPlugin.getDefault().getPreferenceStore();

        if (!ModelLabels.isUserModel(element))
        {
            return;
        }

        // A model counts as a library model when ResourceUriRegistry knows its URI; this selects
        // which of the two preference keys applies from here on.
        boolean libraryModel = com.jalroria.mma.business.rules.ResourceUriRegistry.hasUri(element);

        // Nothing is offered if automatic activation is off or the
        // preference is 'Never'
        String preference = store.getString(preferenceKey(libraryModel));
        if (!autoActivate ||
            preference.equals(MessageDialogWithToggle.NEVER))
        {
            return;
        }

        List libraries = ModelLabels.getLibraries(element);

        // Only a single associated metamodel is handled
        if (libraries.size() == 1)
        {
            // The single library becomes the metamodel; with zero or several libraries nothing
            // happens.
            scheduleDialog(
                element,
                (EModelElement)libraries.iterator().next(),
                libraryModel);
        }
    }

    private static void scheduleDialog(EModelElement subjectElement, EModelElement metamodelElement, boolean libraryModel)
    {
        // The activation is run later on the UI thread
        Display.getDefault().asyncExec(
                new DeferredPropagation(
                    subjectElement,
                    metamodelElement,
                    libraryModel));
    }

    /**
     * Runs the activation decision for one element and its metamodel. The license check, proxy
     * resolution and preference check happen in that order, and each can end the call without
     * activating.
     */
    static void activateModel(EModelElement subjectElement, EModelElement metamodelElement, boolean libraryModel)
    {
        EModelElement element = metamodelElement;

        IPreferenceStore store = MetaModelAgentPlugin.getDefault().getPreferenceStore();

        // The license is only checked for library models whose preference is not already 'Never'.
        if (libraryModel &&
            !MessageDialogWithToggle.NEVER.equals(
                store.getString(preferenceKey(libraryModel))))
        {
            try
            {
                // Library models can only be activated if the license allows it;
                if (!LicenseCheck.hasUsableLicense())
                {
                    // Storing 'Never' makes later offerActivation calls for library models return
                    // early, so the warning appears only once.
                    store.setValue(preferenceKey(libraryModel), MessageDialogWithToggle.NEVER);
                    showLicenseWarning(subjectElement);
                    return;
                }
            }
            catch (Exception e)
            {
                // Nothing is done if the license cannot be checked
                return;
            }
        }


        // An unresolved proxy metamodel is replaced by one the user chooses; a null result means
        // no choice, and activation is abandoned.
        if (ModelElementAccess.isUnresolvedProxy(metamodelElement))
        {
            element = ActivationDialogs.chooseMetamodel(subjectElement, metamodelElement);
            if (element == null) return;
        }

        // Determine if the activation of the model resource should be done or
        // requested, depending on the user preferences;
        String preference = store.getString(preferenceKey(libraryModel));
        // 'Always' activates without asking; any value other than 'Always' or 'Never' leads to a
        // confirmation request.
        if (preference.equals(MessageDialogWithToggle.ALWAYS))
        {
            ActivationDialogs.activateElement(subjectElement, element, false);
        }
        else if (!preference.equals(MessageDialogWithToggle.NEVER))
        {
            enqueueDialog(subjectElement, element, libraryModel);
        }
    }

    /**
     * Library models and ordinary models keep separate activation preferences under these two
     * keys.
     */
    private static String preferenceKey(boolean libraryModel)
    {
        return libraryModel ?
            "com.jalroria.mma.open_library_activation" :
            "com.jalroria.mma.open_activation";
    }

    /**
     * Tells the user why a library model was not activated; the text names the element's item kind
     * and label.
     */
    private static void showLicenseWarning(EModelElement element)
    {
        String kind = ModelElementAccess.getItemKind(element).getLabel();

        String title = "MetaModelAgent - Activation";
        String message =
            "Your current license does not allow MetaModelAgent to be activated for installed library models. \n"+
            "The library " + kind + " '"+ ModelLabels.getElementLabel(element) +"' is therefore not activated. "+
            "The preference setting for automatic activation of installed library models has been set to 'Never'.";

        MessageDialog.openInformation(
            DialogUtils.getShell(),
            title,
            message);
    }

    /**
     * Packs the request into an instance so it can wait in the queue. It is shown immediately
     * unless another confirmation dialog is open.
     */
    private static void enqueueDialog(EModelElement subjectElement, EModelElement metamodelElement, boolean libraryModel)
    {
        ActivationPrompt ap = new ActivationPrompt();
        ap.subjectElement = subjectElement;
        ap.metamodelElement = metamodelElement;
        ap.libraryModel = libraryModel;

        if (dialogOpen) {
            pendingDialogs.add(ap);
        }
        else {
            ap.showActivationDialog();
        }
    }

    /**
     * Re-reads the preference because a queued request may be shown after the user has stored a
     * decision in an earlier dialog.
     */
    private void showActivationDialog()
    {
        IPreferenceStore store = MetaModelAgentPlugin.getDefault().getPreferenceStore();
        // Determine if the activation of the model resource should be done or
        // requested, depending on the user preferences;
        String prefValue = store.getString(preferenceKey(libraryModel));
        if (prefValue.equals(MessageDialogWithToggle.ALWAYS))
        {
            ActivationDialogs.activateElement(subjectElement, metamodelElement, false);
        }
        else if (!prefValue.equals(MessageDialogWithToggle.NEVER))
        {
            // library models are named as such in the texts
            String categoryWord = "";
            // For a library model the texts read "The library <kind> '<label>'", and for other
            // models "The <kind> '<label>'".
            String kind = ModelElementAccess.getItemKind(subjectElement).getLabel();

            if (libraryModel)
            {
                categoryWord = "library ";
            }

            String title = "MetaModelAgent - Confirm Activation";
            String message =
                "The " + categoryWord + kind + " '"+ ModelLabels.getElementLabel(subjectElement) +"' is being opened. "+
                "It is associated with the metamodel '"+ ModelLabels.getElementLabel(metamodelElement) +"'.\n\n"+
                "Activation makes it possible to use the MetaModelAgent functionality.\n\n"+
                "Do you want to activate MetaModelAgent for the opened "+ categoryWord + kind + "?";

            String toggleMessage = "Remember my decision for all "+ categoryWord +"model resources being opened";

            Shell shell = DialogUtils.getShell();

            // The flag is set before the modal dialog opens. Because the call blocks until the
            // dialog closes, requests that run in the meantime find the flag set and are queued.
            dialogOpen = true;
            // With a preference store and key, a ticked toggle stores the user's answer under the
            // key from ModelElementHelper.activationPreferenceKey; the toggle starts unticked.
            MessageDialogWithToggle dialog =
                MessageDialogWithToggle.openYesNoQuestion(
                    shell,
                    title,
                    message,
                    toggleMessage,
                    false, // toggle state
                    store,
                    ModelElementHelper.activationPreferenceKey(libraryModel));
            dialogOpen = false;

            // Only Yes activates; No or closing the dialog leaves the model unactivated.
            if (dialog.getReturnCode() == IDialogConstants.YES_ID)
            {
                // The user chose to activate
                ActivationDialogs.activateElement(subjectElement, metamodelElement, false);
            }

            // process any pending dialogs...
            while (!pendingDialogs.isEmpty()) {
                ActivationPrompt nextDialog = (ActivationPrompt) pendingDialogs.poll();
                nextDialog.showActivationDialog();
            }
        }
    }
}
