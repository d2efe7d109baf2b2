package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.dialogs.LicenseDialog;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

final class HelpLinkListener implements LocationListener {

	private final Composite composite;

	HelpLinkListener(Composite composite) {
		this.composite = composite;
	}

	public void changed(LocationEvent event) {
	}

	public void changing(LocationEvent event) {
		final String location = event.location;
		final String command;
		if (location.startsWith("about:")) {
			command = location.substring("about:".length());
		} else if (location.startsWith("file:///")) {
			command = location.substring("file:///".length());
		} else {
			return;
		}
		// Each matched command sets doit to false before acting, so the browser never tries to
		// load the link.
		if ("UserManual".equals(command)) {
			event.doit = false;
			PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.jalroria.mma.core/help/MetaModelAgent_UserManual.pdf");
		} else if ("AnalysisManual".equals(command)) {
			event.doit = false;
			PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.jalroria.mma.core/help/MetaModelAgent_ModelAnalysis.pdf");
		} else if ("MetaModelManual".equals(command)) {
			event.doit = false;
			PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.jalroria.mma.core/help/MetaModelAgent_MetaModeling.pdf");
		} else if ("LicenseManagementManual".equals(command)) {
			event.doit = false;
			PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.jalroria.mma.core/help/MetaModelAgent_LicenseManagement.pdf");
		} else if ("LicenseOrder".equals(command)) {
			event.doit = false;
			LicenseDialog.showLicenseStatus(composite.getShell(), "Order a license");
		} else if ("LicensePreferences".equals(command)) {
			event.doit = false;
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(CommonUi.getActiveShell2(), "com.jalroria.alm.flexnet.prefs.license", null, null);
			// createPreferenceDialogOn may return null, in which case nothing opens.
			if (dialog != null) {
				dialog.open();
			}
		}
	}
}
