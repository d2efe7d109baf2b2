/*
 * Shows a role metaclass's guidance in the parent page's text view when its link is clicked.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RolePanelLinkListener extends SelectionAdapter {
	final RolePanel panel;
	private final Metaclass kind;

	RolePanelLinkListener(RolePanel rolePanel,
			Metaclass roleKind) {
		panel = rolePanel;
		kind = roleKind;
	}

	/**
	 * Unlike the radio button, this leaves the selected kind and validation untouched.
	 */
	@Override
    public void widgetSelected(SelectionEvent e) {
        // show guidance for this metaclass
        panel.parentWizard.textView.setText(panel.guidance.metaClassPage(kind));
    }
}
