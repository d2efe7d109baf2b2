/*
 * Shows a boolean attribute as an SWT check box inside an attribute editor panel. The constructor
 * builds the button, wires a CheckBoxSelectionListener that runs the editor's store-and-commit
 * sequence on each click, and adds an EditorEventListener for focus tracking. setValueInternal
 * pushes model values into the box, and getValue reads the selection back as a Boolean. The other
 * overrides forward visibility, enabling, focus and disposal to the single button.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ColorScheme;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class CheckBoxEditor extends AbstractValueEditor {

    private final Button checkBox;

    CheckBoxEditor(Composite parent, ColorScheme theme,
            AttributeEditorPanel owner, EditorContext context,
            EditorHost host) {
        super(parent, theme, owner, context, host);
        checkBox = new Button(parent, SWT.CHECK);
        checkBox.addSelectionListener(new CheckBoxSelectionListener(this));
        GridData layout = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
        checkBox.setLayoutData(layout);
        checkBox.addFocusListener(new EditorEventListener(this, context.getFocusTargets()));
        // The checkbox background uses the theme's alternate background colour.
        checkBox.setBackground(theme.getAlternateBackground());
    }

    @Override
    public void setValueInternal(Object value) {
        // A null value leaves the current selection untouched rather than clearing it.
        if (value == null) {
            return;
        }
        boolean state = ModelElementAccess.toBoolean(value);
        // Only a real change updates the widget and triggers a layout, so pushing the same value
        // again does nothing.
        if (state != checkBox.getSelection()) {
            checkBox.setSelection(state);
            // Lay out the parent again after the selection changed.
            parent.layout(true);
        }
    }

    /**
     * Check boxes show no rule-level marking, so the level is ignored.
     */
    @Override
    protected void updateImage(RuleLevel type) {
    }

    @Override
    protected void setControlsVisible(boolean visible) {
        checkBox.setVisible(visible);
    }

    @Override
    public void setEnabled(boolean state) {
        checkBox.setEnabled(state);
    }

    @Override
    public boolean isEnabled() {
        return checkBox.isEnabled();
    }

    @Override
    protected void dispose() {
        checkBox.dispose();
        super.dispose();
    }

    @Override
    public Object getValue() {
        return checkBox.getSelection();
    }

    @Override
    public void setFocus() {
        checkBox.setFocus();
    }

    @Override
    protected Control getControl() {
        return checkBox;
    }
}
