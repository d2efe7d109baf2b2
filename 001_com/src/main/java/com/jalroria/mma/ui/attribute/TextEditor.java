/*
 * Edits a scalar property value in one bordered text field placed straight in the parent grid.
 * setValue shows the value through toDisplayString, and getValue parses the typed text back for
 * the property's metaclass, so the text is the only state. activate selects the whole text so that
 * typing replaces it.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

class TextEditor extends AttributeEditor {

    private final Text text;

    TextEditor(final Composite parentArg, final Color backgroundColor, final EditorState propertyWrapper,
            final EditContext envArg, final EditorListener notifier) {
        super(parentArg, backgroundColor, propertyWrapper, envArg, notifier);
        // The text is created directly in the parent without a wrapping composite, so dispose only
        // has to dispose the text.
        this.text = new Text(parentArg, SWT.SINGLE | SWT.BORDER);
        GridData layoutData = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
        layoutData.widthHint = 150;
        text.setLayoutData(layoutData);

        // One FocusUpdater serves as both focus and dispose listener for the text.
        final FocusUpdater buttonCreatorListener = new FocusUpdater(this, envArg.getSelected());
        text.addFocusListener(buttonCreatorListener);
        text.addDisposeListener(buttonCreatorListener);
        text.addModifyListener(new TextChangeListener(this));
    }

    @Override
    public void setValue(final Object propertyValue) {
        String textValue = ModelElementAccess.toDisplayString(propertyValue);
        // setText is skipped when the text already matches, because SWT's setText fires a modify
        // event even for the same string, which would reach TextChangeListener.
        if (!textValue.equals(this.text.getText())) {
            this.text.setText(textValue);
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        this.text.setEnabled(enabled);
    }

    @Override
    boolean isEnabled() {
        return this.text.isEnabled();
    }

    @Override
    protected void setStatusColor(final Severity severity) {
        // The status colour replaces the whole text background.
        this.text.setBackground(colorProvider.getStatusColor(severity));
    }

    @Override
    protected void setControlVisible(final boolean visible) {
        this.text.setVisible(visible);
    }

    @Override
    protected void dispose() {
        text.dispose();
        super.dispose();
    }

    @Override
    public Object getValue() {
        String s = this.text.getText();
        // Parsing uses the property's metaclass, so the same typed string can produce different
        // values for different properties.
        return ModelElementAccess.parseMarkValue(wrapper.getProperty().getMetaclass(), s);
    }

    @Override
    void clear() {
        super.clear();
    }

    @Override
    void setFocus() {
        text.setFocus();
    }

    @Override
    public void activate() {
        int length = text.getText().length();
        // Example: for the text "abc" the selection runs from 0 to 3, covering every character.
        text.setSelection(0, length);
    }

    @Override
    protected Control getControl() {
        return text;
    }

}
