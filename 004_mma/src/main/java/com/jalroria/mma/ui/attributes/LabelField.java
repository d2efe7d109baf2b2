/*
 * Wraps a label made by the owning AttributeField inside a marginless container, so a plain text
 * value fits the same layout as the other EditorField kinds. Subclasses reach the label through
 * the protected field, as EntriesField does to change its font.
 */
package com.jalroria.mma.ui.attributes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/** A wrapper for a label field. */
class LabelField implements EditorField {

    protected final Label label;
    private final Composite container;
    final AttributeField owner;

    /**
     * Default constructor.
     * 
     * @param owner Associated attribute field.
     * @param parent Parent composite.
     * @param text Label text.
     */
    LabelField(AttributeField owner, Composite parent, String text) {

        this.owner = owner;

        parent.setBackground(owner.background);
        container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        container.setLayout(layout);
        container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));


        container.setBackground(owner.background);


        label = owner.createLabel(container, true);


        // A ValueFocusListener is attached with the owner and the context's listener set, the same
        // wiring that StereotypeField and TextValueField use for their edit controls.
        label.addFocusListener(new ValueFocusListener(owner, owner.context.getListeners()));


        label.setText(text);
    }

    public void setBackground(Color r) {

        container.setBackground(r);
        // Once the label is disposed, only the container is recolored; otherwise the owner's
        // paintControl paints the label.
        if (label.isDisposed())
            return;

        owner.paintControl(label, r);
    }

    public void setVisible(boolean visible) {
        label.setVisible(visible);
    }

    public Control getControl() {
        return label;
    }
}
