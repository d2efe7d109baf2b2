/*
 * Reacts to clicks on a CheckBoxEditor's box by running the editor's update sequence in a fixed
 * order: re-apply the selection, store it, refresh state, commit it and notify listeners. Default
 * selection is ignored.
 */
package com.jalroria.mma.ui.editor;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CheckBoxSelectionListener implements SelectionListener{
    
    final CheckBoxEditor checkBox;
    
    CheckBoxSelectionListener(CheckBoxEditor checkBox){
        this.checkBox = checkBox;
    }

    public void widgetDefaultSelected(SelectionEvent e) {        
    }

    public void widgetSelected(SelectionEvent e) {
        checkBox.setValueInternal(checkBox.getValue());
        checkBox.storeValue();
        checkBox.refreshState();
        checkBox.commitValue();
        checkBox.fireChanged();
    }
}
