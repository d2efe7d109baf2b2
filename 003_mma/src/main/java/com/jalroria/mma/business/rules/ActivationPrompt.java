/*
 * Decides whether a newly opened custom model resource gets activated against its metamodel, using
 * a string preference stored under a library or a non-library key. autoActivate checks the
 * resource and, when exactly one connected metamodel is found, posts a DeferredActivation through
 * Display.asyncExec, which later calls activate on the UI thread. activate checks the license for
 * library resources and resolves a proxy metamodel through a chooser dialog. It then activates
 * directly on "always", stops on "never", or asks the user otherwise. The static prompting flag
 * and pending queue are shared by all calls, so a prompt requested while a dialog is open waits
 * until that dialog closes.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ActivationDialogs;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.Iterator;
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
 * This class prompts the IDE user for confirmation if activation should be made. It also handles queuing of prompts when
 * several resources need to be activated.
 */
public class ActivationPrompt {
  /**
   * Per-prompt state, filled in only by askOrQueue; the metamodel is already resolved by then.
   */
  private EModelElement opened;
  private EModelElement metamodel;
  private boolean library;

  /**
   * True only while a yes/no dialog is open; askOrQueue then queues new prompts instead of opening
   * a second dialog.
   */
  private static boolean prompting = false;
  private static Queue pending = new LinkedList();
  /**
   * Global switch set by setAutoActivation; when false, autoActivate does nothing whatever the
   * preference says.
   */
  private static boolean autoActivation = true;

  public static void setAutoActivation(boolean auto) {
    autoActivation = auto;
  }

  static void autoActivate(EModelElement resource) {
    final IPreferenceStore store = MetaModelAgentPlugin.getDefault().getPreferenceStore();

    if (!ModelElementHelper.isCustomModel(resource)) {
      return;
    }

    // Whether the resource's URI is known to ResourceUriRegistry picks which of the two preference
    // keys applies.
    boolean library = ResourceUriRegistry.hasUri(resource);

    String preference = store.getString(preferenceKey(library));

    if (autoActivation && !preference.equals("never")) {

      List libraries = ModelElementHelper.getLibraries(resource);
      int count = libraries.size();

      // One connected metamodel is activated. With none nothing happens, and with several no
      // choice is made, so two libraries only log "... there are 2 connected metamodels."
      if (count == 1) {

        Iterator iterator = libraries.iterator();

        activateAsync(resource, (EModelElement) iterator.next(), library);
      } else if (count > 1) {
        MetaModelAgentPlugin.logMessage("Automatic activation of "
            + ModelElementAccess.getItemKind(resource).getLabel() + " '"
            + ModelElementHelper.getDisplayName(resource) + "' failed because there are " + count
            + " connected metamodels.");
      }
    }
  }

  private static void activateAsync(EModelElement resource, EModelElement maybeProxy, boolean library) {
    Display.getDefault().asyncExec(new DeferredActivation(resource, maybeProxy, library));
  }

  /**
   * Called to handle one newly opened resource. May prompt for user response.
   */
  static void activate(final EModelElement opened, final EModelElement metamodel, boolean library) {
    final IPreferenceStore store = MetaModelAgentPlugin.getDefault().getPreferenceStore();

    final EModelElement actualMetamodel;

    // check for a usable license for automatic activation of installed libraries
    if (library && !"never".equals(store.getString(preferenceKey(library)))) {
      // only need to check if it will actually activate...
      try {
        if (!LicenseCheck.hasUsableLicense()) {
          // automatic disabled
          store.setValue(preferenceKey(library), "never");

          showLicenseWarning(opened);

          return;
        }
      } catch (Exception e) {
        // Any exception from the license check ends this call without activating and without
        // changing the preference.
        return;
      }
    }

    // A proxy metamodel is resolved by letting the user choose; a null choice cancels the
    // activation.
    if (ModelElementAccess.isUnresolvedProxy(metamodel)) {
      actualMetamodel = ActivationDialogs.chooseMetamodel(opened, metamodel);

      if (actualMetamodel == null) {
        return;
      }
    } else {
      actualMetamodel = metamodel;
    }

    final String preference = store.getString(preferenceKey(library));

    if (preference.equals("always")) {
      ActivationDialogs.activateElement(opened, actualMetamodel, false);
    } else if (!preference.equals("never")) {
      // Any value other than "always" or "never" leads to a prompt, possibly queued.
      askOrQueue(opened, actualMetamodel, library);
    }
  }

  private static String preferenceKey(boolean library) {
    if (library) {
      return "com.jalroria.mma.open_library_activation";
    } else {
      return "com.jalroria.mma.open_activation";
    }
  }

  private static void showLicenseWarning(EModelElement item) {
    String kind = ModelElementAccess.getItemKind(item).getLabel();

    String message = "Your current license does not allow MetaModelAgent to be activated for installed library models. \n"
        + "The library " + kind + " '" + ModelElementHelper.getDisplayName(item)
        + "' is therefore not activated. The preference setting for automatic activation of installed library models has been set to 'Never'.";

    MessageDialog.openInformation(CommonUi.getActiveShell2(), "MetaModelAgent - Activation", message);
  }

  private static void askOrQueue(final EModelElement resource, final EModelElement metamodel, boolean library) {
    ActivationPrompt prompt = new ActivationPrompt();
    prompt.opened = resource;
    prompt.metamodel = metamodel;
    prompt.library = library;

    if (prompting) {
      // must defer to avoid being blocked during multiple prompts
      pending.add(prompt);
    } else {
      prompt.askAndActivate();
    }
  }

  private void askAndActivate() {
    IPreferenceStore store = MetaModelAgentPlugin.getDefault().getPreferenceStore();

    // The preference is read again rather than passed in, so a queued prompt sees the value
    // current when it is finally shown.
    String preference = store.getString(preferenceKey(library));

    if (preference.equals("always")) {
      ActivationDialogs.activateElement(opened, metamodel, false);
    } else if (preference.equals("never")) {
      return;
    } else {
      String info = library ? "library " : "";
      String kind = ModelElementAccess.getItemKind(opened).getLabel();

      String message = "The " + info + kind + " '" + ModelElementHelper.getDisplayName(opened)
          + "' is being opened. " + "It is associated with the metamodel '"
          + ModelElementHelper.getDisplayName(metamodel) + "'." + "\n\n"
          + "Activation makes it possible to use the MetaModelAgent functionality." + "\n\n"
          + "Do you want to activate MetaModelAgent for the opened " + info + kind + "?";

      Shell shell = CommonUi.getActiveShell2();

      prompting = true;

      // If the user ticks the toggle, MessageDialogWithToggle stores "always" or "never" for the
      // answer in the store under ModelHelper.activationKey(library).
      MessageDialogWithToggle prompt = MessageDialogWithToggle.openYesNoQuestion(shell,
          "MetaModelAgent - Confirm Activation", message, "Remember my decision for all " + info
              + "model resources being opened", false, /* toggle state */
          store, ModelHelper.activationKey(library));

      prompting = false;

      if (prompt.getReturnCode() == IDialogConstants.YES_ID) {
        ActivationDialogs.activateElement(opened, metamodel, false);
      }

      // handle the prompts queued while this one was open
      while (!pending.isEmpty()) {
        ActivationPrompt next = (ActivationPrompt) pending.poll();

        next.askAndActivate();
      }
    }

  }
}
