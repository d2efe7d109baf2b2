package com.jalroria.mma.ui.editor;

import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.dialog.DescriptionDialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Written from its callers (AttributeEditorPanel, for marks of non-standard kinds): the single-line text editor with
 * an edit button beside it that opens the text editor dialog. A changed text is shown, stored, committed and
 * announced.
 */
class StringEditor extends TextFieldEditor {

    private Text text;
    private Button editButton;

    StringEditor(Composite parent, ColorScheme theme, AttributeEditorPanel owner, EditorContext context,
            EditorHost host) {
        super(parent, theme, owner, context, host);
    }

    /** Called from the superclass constructor: the text, then the edit button in a second column. */
    @Override
    protected Text createText(Composite parent) {
        ((GridLayout) parent.getLayout()).numColumns = 2;
        text = super.createText(parent);
        editButton = createEditButton(parent);
        editButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                editText();
            }
        });
        return text;
    }

    private void editText() {
        String oldText = text.getText();
        DescriptionDialog dialog = DescriptionDialog.create(CommonUi.getActiveShell2(), getItem(), oldText);
        dialog.open();
        String newText = dialog.getValue();
        if (newText != null && !newText.equals(oldText)) {
            text.setText(newText);
            storeValue();
            commitValue();
            dirty = false;
            fireChanged();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editButton.setEnabled(enabled);
    }

    @Override
    protected void setControlsVisible(boolean visible) {
        super.setControlsVisible(visible);
        editButton.setVisible(visible);
    }
}
