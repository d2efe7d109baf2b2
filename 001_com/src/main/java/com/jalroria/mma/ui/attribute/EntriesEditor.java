/*
 * Read-only text row that shows a multi-value attribute's entry count in italics, for example
 * Entries: 3, and keeps a reference to its owning multi-value editor.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.ui.views.detail.DetailRenderer;

import org.eclipse.swt.widgets.Composite;

class EntriesEditor extends ReadOnlyText {

    final MultiValueEditor multiValueEditor;

    EntriesEditor(MultiValueEditor multiValueEditor, Composite attributeRow, int numEntries) {
        super(multiValueEditor, attributeRow, "Entries: " + Integer.toString(numEntries)); //$NON-NLS-1$
        this.multiValueEditor = multiValueEditor;

        text.setFont(DetailRenderer.italicFont);
    }

}
