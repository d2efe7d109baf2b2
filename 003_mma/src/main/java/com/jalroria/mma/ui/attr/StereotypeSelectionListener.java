/*
 * Opens the stereotype dialog built by StereotypeEditor.createDialog when the browse button is
 * pressed. When the dialog closes with OK and the chosen names differ from the editor's current
 * set, the selection goes through setValue, refreshEnablement, storeValue, commitValue and
 * fireChanged in that order.
 */
package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.dialogs.StereotypeSelectionDialog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;

/**
 * Pop up dialog for selecting stereotypes.
 */
class StereotypeSelectionListener implements SelectionListener {

	/**
	 * Listen for stereotype selection events.
	 * @param editor The stereotype editor
	 */
	StereotypeSelectionListener(StereotypeEditor editor) {
		this.editor = editor;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		final Object        value        = editor.getValue();
		final MarkFieldEditor  host         = editor.host;
		final EditorContext context      = editor.context;
		final PropertyDefinition input      = editor.getMark();
		final Shell         parentShell  = editor.parent.getShell();

		StereotypeSelectionDialog setDialog = editor.createDialog(parentShell, value, host, context, input);
		int ret = setDialog.open();
		if (ret == Window.OK) {
			List selected = setDialog.getSelectedItems();
			// A cancelled dialog, a null result or an unchanged set of names leaves the editor and
			// the model untouched.
			if (selected != null && !sameNames(selected, editor.selectedStereotypes)) {
				// The list of elements takes the Collection branch of setValue, which also adds
				// the initialised stereotypes back.
				editor.setValue(selected);
				editor.refreshEnablement();
				editor.storeValue();
				editor.commitValue();
				editor.fireChanged();
			}
		}
	}

	/**
	 * Compares as sets of display strings, so order and duplicates in the dialog result make no
	 * difference.
	 */
	private boolean sameNames(List selected, Set values) {
		Set temp = new HashSet();
		for (Iterator i = selected.iterator(); i.hasNext(); ) {
			EModelElement element = (EModelElement) i.next();
			temp.add(ModelElementAccess.toDisplayString(element));
		}
		return temp.equals(values);
	}

	final StereotypeEditor editor;
}
