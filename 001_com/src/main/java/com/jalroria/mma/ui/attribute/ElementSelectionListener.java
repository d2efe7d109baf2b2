/*
 * Handles the browse button of an element editor. It opens an element picker rooted at the
 * context's target element, preselected with the editor's current element and limited by the given
 * filter, then applies a newly picked element through the editor's update steps.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;
import com.jalroria.mma.ui.dialogs.ElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ElementSelectionListener implements SelectionListener {
    
    private final ElementFilter chooser;
    final ElementEditor editor;

    public ElementSelectionListener(final ElementEditor editorArg, final ElementFilter chooserArg) {
        this.editor = editorArg;
        chooser = chooserArg;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        EModelElement currentMark = this.editor.element;
        // The target element and filter form an ElementContext, and only its root is handed to the
        // picker's own context type.
        ElementContext context = new ElementContext(editor.modelContext.getTargetElement(), editor.modelContext.getFilter());
        ElementPickerDialog dialog = ElementPickerDialog.showPicker(editor.composite.getShell(), new com.jalroria.mma.business.rules.ElementContext(context.getRoot()), currentMark, "Select an item", chooser);
        EModelElement newMark = dialog.getFirstElement();
        // Nothing picked, or the element already set, leaves the editor untouched.
        if (newMark != null && !newMark.equals(currentMark)) {
            // The order setValue, storeValue, updateState, commitValue, notifyListener matches the
            // other selection listeners.
            this.editor.setValue(newMark);
            this.editor.storeValue();
            this.editor.updateState();
            this.editor.commitValue();
            this.editor.notifyListener();
        }
    }

}
