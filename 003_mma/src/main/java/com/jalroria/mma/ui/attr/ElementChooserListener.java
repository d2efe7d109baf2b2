/*
 * Opens a dialog to pick a model element when a ModelElementEditor's browse button is pressed, and
 * feeds the chosen element back into the editor. The filter passed in decides which dialog
 * appears. With an InstanceSpecificationFilter, a selection dialog limited to the mark's allowed
 * instance kinds is used when there are any. Every other filter, and an empty kind set, goes to
 * the general picker, which receives the editor's current element and the context's effective
 * element and business context.
 */
package com.jalroria.mma.ui.attr;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.ui.dialogs.ElementFilter;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;
import com.jalroria.mma.ui.dialogs.ElementSelectionDialog;
import com.jalroria.mma.ui.dialogs.InstanceSpecificationFilter;

class ElementChooserListener implements SelectionListener {
	/**
	 * Filter that createChooser built for the mark bound when this listener was made; a new
	 * listener replaces this one when the mark changes.
	 */
	private final ElementFilter filter;
	final ModelElementEditor instance;

	public ElementChooserListener(final ModelElementEditor instance, final ElementFilter filterFromFactory) {
		this.instance = instance;
		filter = filterFromFactory;
	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
		// NO-OP
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		EModelElement selection;
		Shell parent = instance.container.getShell();
		EditorContext context = instance.context;
		if (filter instanceof InstanceSpecificationFilter) {
			// Offer the instance kinds allowed for the mark if there are any, else the general picker
			MarkKind markKind = instance.currentMark.getMarkKind();
			// The allowed instance kinds come from the parent provider, keyed by the bound mark's
			// kind, so a mark must be bound before the button is pressed.
			Set allowedKinds = context.getParentProvider().getInstanceKinds(markKind);
			if (allowedKinds.isEmpty()) {
				selection = ElementPickerDialog.showPicker(parent, new ElementContext(context.getEffectiveElement(), context.getBusinessContext()), instance.element, "Select an instance", filter).getFirstElement(); //$NON-NLS-1$
			} else {
				String dialogText = "Select an element"; //$NON-NLS-1$
				String description = ""; //$NON-NLS-1$
				ElementSelectionDialog dialog = new ElementSelectionDialog(instance.container.getShell(), dialogText, description, allowedKinds, instance.element);
				selection = dialog.getSelectedElement();
			}
		} else {
			// selection is possible from List
			selection = ElementPickerDialog.showPicker(parent, new ElementContext(context.getEffectiveElement(), context.getBusinessContext()), instance.element, "Select an instance", filter).getFirstElement(); //$NON-NLS-1$
		}
		// A null selection leaves the editor unchanged. Otherwise the element goes through
		// setValue, store, enablement refresh, commit and notify, in that order.
		if (selection != null) {
			instance.setValue(selection);
			instance.storeValue();
			instance.refreshEnablement();
			instance.commitValue();
			instance.fireChanged();
		}
	}
}
