/*
 * Keeps an OppositeEndPanel's selection set in step with one radio button, so the set holds the
 * chosen end.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class  EndSelectListener implements SelectionListener  {
    final OppositeEndPanel owner;
    private final Metaclass end;

    EndSelectListener(OppositeEndPanel endPanel, Metaclass item) {
        this.owner = endPanel;
        this.end = item;
    }

    /**
     * SWT sends a selection event to both the button that was selected and the one that was
     * deselected, in either order. Say A is chosen and the user clicks B. If B's event comes
     * first, the set becomes {B}, and A's removal then changes nothing. If A's event comes first,
     * the set becomes {} and then {B}. Either way only B is left.
     */
    public void widgetSelected(SelectionEvent selectionEvent) {
        if (((Button) selectionEvent.widget).getSelection()) {
            this.owner.selection.clear();
            this.owner.selection.add(this.end);
            return;
        }
        this.owner.selection.remove(this.end);
    }

    public void widgetDefaultSelected(SelectionEvent selectionEvent) {
    }

}
