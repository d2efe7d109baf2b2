/*
 * Edits a single-line attribute value in a bordered SWT Text inside its own zero-margin container.
 * Typing reaches the editor through a TextModifyListener, and focus and disposal reach it through
 * an EditorEventListener. The value field keeps the last display string pushed in by
 * setValueInternal, and shouldCommit reports false while the text still equals it. getValue parses
 * the text with the owner's mark kind.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ColorScheme;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

class TextFieldEditor extends AbstractValueEditor {

    private final Text textField;
    private String value;
    private final EditorContext context;
    private final Composite container;

    TextFieldEditor(Composite parent, ColorScheme theme,
            AttributeEditorPanel owner, EditorContext context,
            EditorHost host) {
        super(parent, theme, owner, context, host);
        this.context = context;
        container = new Composite(parent, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        container.setLayout(layout);
        textField = createText(container);
    }

    /**
     * This method can be overridden to supply another text control; the width hint comes from the
     * inherited textWidthHint.
     */
    protected Text createText(Composite parent) {
        Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
        GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        textData.widthHint = textWidthHint;
        text.setLayoutData(textData);
        // A single listener is registered for both focus and dispose events.
        EditorEventListener focuser = new EditorEventListener(this,
                context.getFocusTargets());
        text.addFocusListener(focuser);
        text.addDisposeListener(focuser);
        text.addModifyListener(new TextModifyListener(this));
        text.setBackground(theme.getAlternateBackground());
        return text;
    }

    private String getText() {
        return textField.getText();
    }

    private void setText(String text) {
        textField.setText(text);
    }

    @Override
    public void setValueInternal(Object newValue) {
        // The value is stored before the comparison, and setText runs only when they differ, so
        // pushing the text already shown fires no modify event.
        this.value = ModelElementAccess.toDisplayString(newValue);
        if (!value.equals(getText())) {
            setText(value);
        }
    }

    @Override
    protected boolean shouldCommit() {
        // For example, value "abc" with text "abc" gives false, and text "abd" gives true.
        if (value.equals(getText())) {
            return false;
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        textField.setEnabled(enabled);
    }

    @Override
    boolean isEnabled() {
        return textField.isEnabled();
    }

    @Override
    protected void updateImage(RuleLevel type) {
        // With no rule level the field and its children get the alternate background; with one,
        // they get the theme's mark colour for that level.
        if (type == null) {
            setBackgroundRecursive(textField,
                    theme.getAlternateBackground());
        } else {
            setBackgroundRecursive(textField,
                    theme.getMarkColor(type));
        }
    }

    @Override
    protected void setControlsVisible(boolean visible) {
        textField.setVisible(visible);
    }

    @Override
    protected void dispose() {
        container.dispose();
        super.dispose();
    }

    @Override
    public Object getValue() {
        // The raw text is converted by ModelElementAccess.parseMarkValue using the owner's mark
        // kind, rather than being returned as a string.
        return ModelElementAccess.parseMarkValue(owner.getMarkKind(), getText());
    }

    @Override
    void relayout() {
        super.relayout();

    }

    @Override
    void setFocus() {
        textField.setFocus();
    }

    @Override
    public void onHidden() {
        // When hidden, the whole text is selected, from 0 to its length.
        if (textField instanceof Text) {
            textField.setSelection(0, getText().length());
        }
    }

    @Override
    protected Control getControl() {
        return textField;
    }
}
