/*
 * Lets the user pick a model element for a browsable text editor when a selection event arrives.
 * With an instance-specification filter, the known instances of the edited feature's metaclass are
 * offered in a chooser dialog. Otherwise, or when there are none, a picker dialog browses the
 * model from the root of the edit context. A chosen element is then pushed through the editor's
 * value steps.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.ui.dialogs.ElementChooserDialog;
import com.jalroria.mma.ui.dialogs.InstanceSpecificationFilter;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;
import com.jalroria.mma.ui.dialogs.ElementFilter;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;

class ChooseElementListener implements SelectionListener {
	final BrowsableTextEditor editor;

	private final ElementFilter chooser;

	public ChooseElementListener(BrowsableTextEditor editor, ElementFilter chooser) {
		this.editor = editor;
		this.chooser = chooser;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		Shell shell = editor.composite.getShell();
		EModelElement v = null;
		EditContext context = editor.modelContext;
		// Only the instance-specification filter gets the list-based chooser; every other filter
		// goes straight to the model picker.
		if (chooser instanceof InstanceSpecificationFilter) {
			// Offer the known instances of the mark kind, or browse the model when there are none
			MarkKind kind = editor.feature.getMetaclass();
			Set items = context.getMarkSource().getInstanceKinds(kind);
			// No known instances, so fall back to browsing the model with the same filter.
			if (items.isEmpty()) {
				ElementContext ec = new ElementContext(context.getTargetElement(), context
						.getFilter());
				// The picker starts at the root of the context built from the target element and
				// filter, and receives the editor's current element.
				ElementPickerDialog dialog = ElementPickerDialog.showPicker(shell, new com.jalroria.mma.business.rules.ElementContext(ec.getRoot()),
						editor.currentElement, "Select an instance", chooser);
				v = dialog.getFirstElement();
			} else {
				ElementChooserDialog dialog = new ElementChooserDialog(editor.composite.getShell(),
						"Select an element", "", items, editor.currentElement);
				v = dialog.getSelectedElement();
			}
		} else {
			ElementContext ec = new ElementContext(context.getTargetElement(), context.getFilter());
			ElementPickerDialog dialog = ElementPickerDialog.showPicker(shell, new com.jalroria.mma.business.rules.ElementContext(ec.getRoot()),
					editor.currentElement, "Select an instance", chooser);
			v = dialog.getFirstElement();
		}
		// Null means nothing was chosen, so the editor keeps its value and no listener is
		// notified.
		if (v != null) {
			// Same order as the clear and checkbox listeners: set, store, update state, commit,
			// then notify.
			editor.setValue(v);
			editor.storeValue();
			editor.updateState();
			editor.commitValue();
			editor.notifyListener();
		}

	}
}
