/*
 * Relays focus that arrives on the documentation editor's edit button to a new EditorEventListener
 * built from the context's focus targets, so the button counts as focusing the editor. Losing
 * focus does nothing.
 */
package com.jalroria.mma.ui.editor;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class DocumentationFocusListener implements FocusListener {

    final DocumentationEditor editor;
    private final EditorContext context;

    DocumentationFocusListener(DocumentationEditor editor,
            EditorContext context) {
        this.editor = editor;
        this.context = context;
    }

    public void focusLost(FocusEvent e) {
    }

    public void focusGained(FocusEvent e) {
        new EditorEventListener(editor,
                context.getFocusTargets()).notifyFocusGained();
    }
}
