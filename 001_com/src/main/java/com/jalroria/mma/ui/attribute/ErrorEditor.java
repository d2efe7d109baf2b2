/*
 * Renders an attribute row as an error: a label shows the exception's message in the error colour,
 * and a mouse listener on it gets the exception and edit context. Every editing hook does nothing,
 * getValue always returns an empty string, and isEnabled is always false.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.ui.common.DialogUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class ErrorEditor extends AttributeEditor {
    private final Color errorColor;
    private final Label errorLabel;

    protected ErrorEditor(Composite attributeComposite, Color attribRowBgColor, EditorState state, EditContext modelContext,
                          EditorListener listener, final Exception initError) {
        super(attributeComposite, attribRowBgColor, state, modelContext, listener);
        // The colour is allocated here, so this editor owns it and frees it in dispose before the
        // label.
        errorColor = new Color(attributeComposite.getDisplay(), DialogUtils.ERROR_RGB);

        errorLabel = new Label(attributeComposite, SWT.SHADOW_IN);
        // Falls back to toString when the exception has no message, so the label is never given a
        // null text.
        errorLabel.setText(initError.getMessage() != null ? initError.getMessage() : initError.toString());
        errorLabel.setForeground(errorColor);
        errorLabel.setBackground(attribRowBgColor);

        errorLabel.addMouseListener(new ErrorClickListener(this, initError, modelContext));
    }

    @Override
    protected void dispose() {
        errorColor.dispose();
        errorLabel.dispose();
        super.dispose();
    }

    @Override
    public Object getValue() {
        return ""; //$NON-NLS-1$
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    protected void setControlVisible(boolean visible) {
        // Do nothing here
    }

    @Override
    protected void setEnabled(boolean enabled) {
        // Ignore
    }

    @Override
    protected void setStatusColor(Severity severity) {
        // Do nothing
    }

    @Override
    protected void setValue(Object value) {
        // Do nothing
    }

    @Override
    protected Control getControl() {
        // This editor has no editable control, so callers of getControl get null here.
        return null;
    }
}
