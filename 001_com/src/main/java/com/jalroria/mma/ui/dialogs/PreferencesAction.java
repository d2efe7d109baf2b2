/*
 * An action whose execute opens the workbench preference dialog on a preference page, parented to
 * the shell from DialogUtils.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;

import com.jalroria.mma.ui.common.DialogUtils;

/**
 * An action that opens the preference dialog on a given page.
 */
class PreferencesAction extends BrowserAction {

	public PreferencesAction(String text, String prefPageId, String tooltip, String helpId) {
		super(text, prefPageId, helpId, true);
		toolTip = tooltip;
	}

	@Override
	public void execute() {
		// The page id is read from address; when no dialog is returned, nothing opens.
		final PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(DialogUtils.getShell(), address, null, null);
		if (dialog != null)
			dialog.open();
	}

}
