/*
 * Handles the document edit button: opens a DescriptionDialog seeded with the current text and, on
 * OK, shows the result in the owner editor.
 */
package com.jalroria.mma.ui.attr;

import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.dialog.DescriptionDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DocumentSelectionListener implements SelectionListener {
	
	final DocumentEditor owner;

	DocumentSelectionListener(final DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Seed comes from the live text widget in plain mode, otherwise from the cached
		// documentText.
		String previousReference;
		if (owner.isTextEditorActive()) {
			previousReference= owner.textWidget.getText();
		} else {
			previousReference= owner.documentText;
		}
		DescriptionDialog dialog= DescriptionDialog.create(CommonUi.getActiveShell2(), owner.currentMark, previousReference);
		int open= dialog.open();
		if (open == org.eclipse.jface.window.Window.OK) {
			owner.refreshValue(dialog.getValue());
			if (owner.isTextEditorActive()) {
				owner.textWidget.setFocus();
			}
			else {
				// Browser mode commits here, and only if the dialog changed the text; plain mode
				// just returns focus to the text widget.
				if (!previousReference.equals(dialog.getValue())) {
					// text was changed - commit it
					new ModifyTextListener(owner).syncFromWidget();
					new EditorFocusListener(owner, owner.context.getListeners()).commitMark(owner.currentMark);
				}
			}
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// nothing
	}

	
}
