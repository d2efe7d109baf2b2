/*
 * Handles clicks on the documentation editor's edit button by opening a DescriptionDialog on the
 * active shell with the editor's item and current text. On OK the editor is refreshed with the
 * dialog result. In text mode, focus then returns to the text widget.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.dialog.DescriptionDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DocumentationSelectionListener implements SelectionListener {

    final DocumentationEditor editor;
    private final EditorContext context;

    DocumentationSelectionListener(DocumentationEditor editor,
            EditorContext context) {
        this.editor = editor;
        this.context = context;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * The dialog starts from the control's text in text mode, or from the stored value in browser
     * mode. A result of Window.OK is treated as confirmation.
     */
    public void widgetSelected(SelectionEvent e) {
        String value = null;
        if (editor.hasEditor()) {
            value = editor.richText.getText();
        } else {
            value = editor.value;
        }
        DescriptionDialog dialog = DescriptionDialog.create(CommonUi.getActiveShell2(), 
                editor.item,
                value);
        if (dialog.open() == Window.OK) {
            editor.refreshValue(dialog.getValue());
            if (editor.hasEditor()) {
                editor.richText.setFocus();
            } else if (!value.equals(dialog.getValue())) {
                new TextModifyListener(editor).handleModify();
                new EditorEventListener(editor, context.getFocusTargets())
                        .fireItemChanged(editor.item);
            }
        }

    }
}
