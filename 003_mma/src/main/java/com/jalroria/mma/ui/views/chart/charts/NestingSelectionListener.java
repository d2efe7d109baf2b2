/*
 * Apply listener for the nested-elements chart. It copies the nesting index and both checkbox
 * states into the owner's fields, then rebuilds with the owner's current element and elements. The
 * fields have to be set first, because updateChart reads them.
 */
package com.jalroria.mma.ui.views.chart.charts;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;

class NestingSelectionListener implements SelectionListener {

    final NestedElementsBarChart owner;

    private final Combo nestingCombo;

    private final Button inheritedCheckbox;

    private final Button unknownCheckbox;

    NestingSelectionListener(NestedElementsBarChart owner, Combo nestingCombo, Button inheritedCheckbox,
            Button unknownCheckbox) {
        this.owner = owner;
        this.nestingCombo = nestingCombo;
        this.inheritedCheckbox = inheritedCheckbox;
        this.unknownCheckbox = unknownCheckbox;
    }

    public void widgetSelected(SelectionEvent event) {
        owner.nestingLevel = nestingCombo.getSelectionIndex();
        owner.includeInherited = inheritedCheckbox.getSelection();
        owner.includeUnknown = unknownCheckbox.getSelection();
        owner.updateChart(owner.element, owner.elements);
    }

    /**
     * Default selection, such as pressing Enter, does nothing.
     */
    public void widgetDefaultSelected(SelectionEvent event) {
    }
}
