/*
 * Wraps a single SWT check box as an attribute editor. The constructor creates the box in the
 * master composite at the top-left of its grid cell and wires a CheckBoxSelectionListener for
 * toggles. It also adds a ValueFocusListener built on the context's listener set and paints the
 * box in the given back colour. Model values are turned into booleans on the way in and read back
 * as the box's selection.
 */
package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.data.common.Aggregation;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits a boolean attribute with a check box.
 */
class CheckBoxAttributeEditor extends AttributeEditor
{

    private final Button checkBox;

    CheckBoxAttributeEditor(Composite masterComposite, Color backColor, EditorOptions editorOptions, AttributeContext attributeContext, EditorContext editorContext)
    {
        super(masterComposite, backColor, editorOptions, attributeContext, editorContext);
        checkBox = new Button(masterComposite, SWT.CHECK);
        checkBox.addSelectionListener(new CheckBoxSelectionListener(this));
        GridData data = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
        checkBox.setLayoutData(data);
        checkBox.addFocusListener(new ValueFocusListener(this, attributeContext.getListeners()));
        checkBox.setBackground(backColor);
    }

    @Override
    public void setValue(Object value)
    {
        // A null value leaves the box in its current state instead of clearing it.
        if(value == null)
        {
            return;
        }
        boolean selection = ModelElementAccess.toBoolean(value);
        // The parent is laid out again only when the state actually changes. For example, setting
        // true on an already checked box does nothing.
        if(selection != checkBox.getSelection())
        {
            checkBox.setSelection(selection);
            parentComposite.layout(true);
        }
    }

    /**
     * No aggregation-based colour is applied, so the box keeps the backColor set in the
     * constructor.
     */
    @Override
    protected void applyBackground(Aggregation aggregation)
    {
    }

    @Override
    protected void setControlVisible(boolean visible)
    {
        checkBox.setVisible(visible);
    }

    @Override
    public void setEnabled(boolean b)
    {
        checkBox.setEnabled(b);
    }

    @Override
    public boolean isEnabled()
    {
        return checkBox.isEnabled();
    }

    @Override
    protected void dispose()
    {
        // The widget is released before the base class does its own cleanup.
        checkBox.dispose();
        super.dispose();
    }

    @Override
    public Object getValue()
    {
        // Returns the box state as a Boolean, without converting it through ModelElementAccess.
        return checkBox.getSelection();
    }

    @Override
    public void setFocus()
    {
        checkBox.setFocus();
    }

    @Override
    protected Control getControl()
    {
        return checkBox;
    }


}
