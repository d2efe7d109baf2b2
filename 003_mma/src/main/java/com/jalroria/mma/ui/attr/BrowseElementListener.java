package com.jalroria.mma.ui.attr;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.ui.dialogs.ElementFilter;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * {@link SelectionListener} for the Browse button
 */
class BrowseElementListener implements SelectionListener {

    /**
     * The {@link ElementFilter} for the items offered by the picker
     */
    private final ElementFilter chooser;

    /**
     * The {@link ElementField} owning the button
     */
    final ElementField owner;

    /**
     * Create a new listener for the Browse button
     *
     * @param owner The {@link ElementField} owning the button
     * @param elementChooser The filter for the items offered by the picker
     */
    public BrowseElementListener(final ElementField owner, final ElementFilter elementChooser) {
        this.owner = owner;
        this.chooser = elementChooser;
    }

    /**
     * @see SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    /**
     * Open the element picker and take over the selected element
     *
     * @see SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(final SelectionEvent e) {

        final EModelElement preSelected = owner.currentElement;
        // The picker works on the effective element together with the business context.
        final ElementContext ac =
                new ElementContext(owner.context.getEffectiveElement(), owner.context.getBusinessContext());
        // The current element is passed to the picker as the preselected item.
        final EModelElement modelElement = ElementPickerDialog.showPicker(owner.container.getShell(), ac, preSelected,
                "Select an item", chooser).getFirstElement();
        // A cancelled picker or the same element again leaves the field unchanged.
        if (modelElement != null && modelElement.equals(preSelected) == false) {
            // The value is shown, stored and committed before listeners are told of the change.
            owner.setValue(modelElement);
            owner.storeValue();
            owner.refreshEnablement();
            owner.commitValue();
            owner.fireChanged();
        }
    }
}
