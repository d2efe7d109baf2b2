package com.jalroria.mma.ui.dialog;

import com.jalroria.mma.ui.attributes.EditorContext;
import com.jalroria.mma.ui.attributes.EditorOptions;

/**
 * Editor context whose configure ignores every option it is given.
 */
class NoOpEditorContext implements EditorContext {
    @Override
    public void configure(EditorOptions editorOptions) {
    }
}
