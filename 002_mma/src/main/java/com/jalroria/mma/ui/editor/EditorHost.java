// Written from its callers: the host of an attribute editor panel, told when the user has changed a value in it.
package com.jalroria.mma.ui.editor;

public interface EditorHost {

    /** Called when the value shown by panel has changed. */
    void panelChanged(AttributeEditorPanel panel);
}
