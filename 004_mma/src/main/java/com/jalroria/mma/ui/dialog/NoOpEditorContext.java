/*
 * Editor value listener that ignores every change: onValueChanged has an empty body.
 */
package com.jalroria.mma.ui.dialog;

import com.jalroria.mma.ui.attr.EditorValueListener;
import com.jalroria.mma.ui.attr.MarkFieldEditor;

class NoOpEditorContext implements EditorValueListener {
    @Override
    public void onValueChanged(MarkFieldEditor editorOptions) {
    }
}
