package com.jalroria.mma.ui.attr;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Modify text listener for Text fields
 */
public class ModifyTextListener implements ModifyListener {

    /**
     * Parent editor
     */
    final AttributeEditor editor;

    /**
     * Constructor
     */
    protected ModifyTextListener(final AttributeEditor anEditor) {
        editor = anEditor;
    }

    /**
     * Updates the status of the editor every time its text is modified.
     */
    public void modifyText(final ModifyEvent event) {
        syncFromWidget();
    }

    /**
     * Stores the editor's value, refreshes its status and marks it as not yet
     * committed.
     */
    void syncFromWidget() {
        // Each keystroke updates the accessor and status, but the model write waits for focus loss
        // or dispose, signalled by the flag set last.
        editor.storeValue();
        editor.refreshEnablement();
        editor.pendingCommit = true;
    }

}
