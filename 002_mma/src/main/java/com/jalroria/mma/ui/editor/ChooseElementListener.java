/*
 * Handles the select button of a reference editor. It opens an element picker restricted by the
 * given filter and labelled with the mark kind. When the user picks a different element, it pushes
 * that element through the owning control's set, store, refresh, commit and notify steps.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.ui.dialogs.ElementFilter;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ChooseElementListener implements SelectionListener {

    private final ElementFilter chooser;

    final ReferenceControl owner;

    public ChooseElementListener(ReferenceControl owner, ElementFilter chooser) {
        this.owner = owner;
        this.chooser = chooser;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // no default selection
    }

    public void widgetSelected(SelectionEvent e) {
        // Read before the dialog opens, so the picker can preselect it and re-picking the same
        // element changes nothing.
        EModelElement oldElement = owner.element;

        String textLabel = String.format(
                "Select an item for the %s property",
                owner.owner.getMarkKind().getLabel());


        // The picker works against the context's effective element rather than the edited element.
        ElementContext modelContext = new ElementContext(owner.context.getEffectiveElement(),
                owner.context.getBusinessModel());
        EModelElement result = ElementPickerDialog.showPicker(owner.container.getShell(), modelContext,
                oldElement, textLabel, chooser).getFirstElement();
        // A null first element, as when nothing was chosen, or the unchanged element leaves the
        // value and the listeners untouched.
        if (result == null || result.equals(oldElement)) {
            return;
        }
        // setValueInternal also updates owner.element, which later picks compare against.
        owner.setValueInternal(result);
        owner.storeValue();
        owner.refreshState();
        owner.commitValue();
        owner.fireChanged();

    }

}
