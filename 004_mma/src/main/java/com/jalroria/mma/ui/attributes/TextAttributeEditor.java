/*
 * Edits one attribute as a single line of text inside a one-column container that always has
 * exactly one child. That child is an editable Text while enabled and a Label while disabled.
 * Switching disposes the container's children and builds the other widget, restoring currentText
 * into it. currentText holds the last value given to setValue, and isModified compares it with
 * what is displayed. getValue parses the displayed text by the descriptor's type.
 */
package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.data.common.Aggregation;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Single-line text editor that turns into a label while disabled.
 */
class TextAttributeEditor extends AttributeEditor
{

    /**
     * Either a Text or a Label, and getText, setText and selectText branch on which one it is.
     */
    private Control control;
    private final Composite container;
    /**
     * Stays null until setValue runs, so isModified expects setValue to have been called first.
     */
    private String currentText;
    private final AttributeContext context;

    TextAttributeEditor(Composite masterComposite, Color backColor, EditorOptions editorOptions, AttributeContext attributeContext, EditorContext editorContext)
    {
        super(masterComposite, backColor, editorOptions, attributeContext, editorContext);
        // This must be assigned before createControl is called below, because createControl reads
        // context.
        context = attributeContext;
        container = new Composite(masterComposite, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        container.setBackground(backColor);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        container.setLayout(layout);
        control = createControl(container);
    }

    protected Control createControl(Composite parent)
    {
        Text control = new Text(parent, SWT.BORDER | SWT.SINGLE);
        GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        layoutData.widthHint = defaultWidth;
        control.setLayoutData(layoutData);
        ValueFocusListener valueFocusListener = new ValueFocusListener(this, context.getListeners());
        control.addFocusListener(valueFocusListener);
        // The same listener also watches disposal, so swapping to a Label notifies it when the
        // Text is destroyed.
        control.addDisposeListener(valueFocusListener);
        control.addModifyListener(new ValueModifyListener(this));
        return control;
    }

    private String getText()
    {
        if(control instanceof Text)
        {
            return ((Text)control).getText();
        } else
        {
            return ((Label)control).getText();
        }
    }

    private void setText(String s)
    {
        if(control instanceof Text)
        {
            ((Text)control).setText(s);
        } else
        {
            ((Label)control).setText(s);
        }
    }

    @Override
    public void setValue(Object value)
    {
        currentText = ModelElementAccess.toDisplayString(value);
        // Writing only on a difference keeps an unchanged value from firing the Text's modify
        // event and its ValueModifyListener.
        if(!currentText.equals(getText()))
        {
            setText(currentText);
        }
    }

    @Override
    protected boolean isModified()
    {
        return !currentText.equals(getText());
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Each branch acts only on a real state change. Calling setEnabled(true) while a Text is
        // shown, or setEnabled(false) while a Label is shown, does nothing.
        if(enabled)
        {
            if(control instanceof Label)
            {
                Control controls[] = container.getChildren();
                for(int i = 0; i < controls.length; i++)
                {
                    controls[i].dispose();
                }
    
                // A fresh Text gets new focus, dispose and modify listeners from createControl,
                // then the cached text.
                control = createControl(container);
                setText(currentText);
                container.redraw();
                container.layout();
            }
        } else
        if(control instanceof Text)
        {
            Control controls[] = container.getChildren();
            for(int i = 0; i < controls.length; i++)
            {
                controls[i].dispose();
            }
    
            // While disabled the value is shown in a Label, so no edits or modify events can
            // occur.
            control = createLabel(container, false);
            setText(currentText);
            container.redraw();
            container.layout();
        }
    }

    @Override
    boolean isEnabled()
    {
        // With a Label in place this reports the Label's own enabled state, not the editor's
        // disabled mode.
        return control.isEnabled();
    }

    @Override
    protected void applyBackground(Aggregation aggregation)
    {
        Color c = styles.getBackground(aggregation);
        setControlBackground(control, c);
    }

    @Override
    protected void setControlVisible(boolean visible)
    {
        control.setVisible(visible);
    }

    @Override
    protected void dispose()
    {
        container.dispose();
        super.dispose();
    }

    @Override
    public Object getValue()
    {
        // The Label's text is parsed the same way, so the value is still readable while disabled.
        return ModelElementAccess.fromText(descriptor.getType(), getText());
    }

    @Override
    void reset()
    {
        super.reset();
    }

    @Override
    void setFocus()
    {
        control.setFocus();
    }

    @Override
    public void selectText()
    {
        // A Label has no text selection, so this does nothing while disabled.
        if(control instanceof Text)
        {
            ((Text)control).setSelection(0, getText().length());
        }
    }

    @Override
    protected Control getControl()
    {
        return control;
    }


}
