/*
 * Reacts to a role radio button: records its metaclass as the panel's selected kind, which
 * selectedWizard then looks up, and shows that kind's guidance.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RoleButtonListener extends SelectionAdapter {
	final RolePanel panel;
	private final Metaclass kind;

	RoleButtonListener(RolePanel roleRolePanel2,
			Metaclass roleKind) {
		panel = roleRolePanel2;
		kind = roleKind;
	}

	@Override
    public void widgetSelected(SelectionEvent e) {
        // must activate the page of the selected metaclass
        panel.selectedKind = kind;

        // show guidance for this metaclass
        panel.parentWizard.textView.setText(panel.guidance.metaClassPage(kind));

        // Revalidates so the error message and page completion follow the new kind.
        panel.parentWizard.validateRoleCombination();
    }
}
