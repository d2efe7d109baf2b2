package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.ui.selection.LicenseDialog;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Intercepts manual and license links ("about:" or "file:///") in the Guidance View´s HTML content.
 * Instead of navigating, opens the matching PDF help file or license dialog.
 */
final class HelpLinkListener implements LocationListener {
  
  /**
   * Used only to supply the shell that the license and preference dialogs are opened on.
   */
  private final Composite parent;
  
  HelpLinkListener(Composite parent) {
    this.parent = parent;
  }

  public void changing(LocationEvent event) {
    String part;
    String value = event.location;
    if (value.startsWith("about:")) {
      part = value.substring(6);
    } else if (value.startsWith("file:///")) {
      part = value.substring(8);
    } else {
      return;
    }
    if ("UserManual".equals(part)) {
      // Clearing doit keeps the browser on its current page; unmatched names fall through with
      // doit untouched, so the link is followed.
      event.doit = false;
      PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.jalroria.mma.core/help/MetaModelAgent_UserManual.pdf");
    } else if ("AnalysisManual".equals(part)) {
      event.doit = false;
      PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.jalroria.mma.core/help/MetaModelAgent_ModelAnalysis.pdf");
    } else if ("MetaModelManual".equals(part)) {
      event.doit = false;
      PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.jalroria.mma.core/help/MetaModelAgent_MetaModeling.pdf");
    } else if ("LicenseManagementManual".equals(part)) {
      event.doit = false;
      PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.jalroria.mma.core/help/MetaModelAgent_LicenseManagement.pdf");
    } else if ("LicenseOrder".equals(part)) {
      event.doit = false;
      LicenseDialog.showLicenseManager(parent.getShell(),
          "Order a license");
    } else if ("LicensePreferences".equals(part)) {
      event.doit = false;
      PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(parent.getShell(), "com.jalroria.alm.flexnet.prefs.license", null, null);
      if (dialog != null) {
        dialog.open();
      }
    } 
  }

  public void changed(LocationEvent event) {
    // Not used
  }

}
