/*
 * Edits an element's documentation in a two-column container. The left host holds either a
 * TextEditorWidget or a read-only rich-text DetailsLabel, and the right column holds an edit
 * button. The button opens the full dialog through DocumentationDialogListener and activates the
 * editor on focus through FocusOpenListener. At most one of the two views is live at a time,
 * because creating either one disposes the other. documentationText caches the last value shown
 * and stands in for the value whenever there is no text control.
 */
package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.common.Aggregation;
import com.jalroria.mma.ui.richtext.DetailsLabel;
import com.jalroria.mma.ui.richtext.RichTextFactory;
import com.jalroria.mma.ui.common.TextEditorWidget;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits the documentation of an element, either in a plain text control or in
 * a rich-text view with a button that opens the full editor.
 */
class DocumentationEditor extends AttributeEditor
{

    /**
     * Queried once from the active tool adapter at construction. It decides the initial view, the
     * placeholder text and the button tooltip.
     */
    private final boolean richTextSupported;
    
    private DetailsLabel richTextEditor;
    private Button editButton;
    /**
     * Package-visible, like documentationText, because DocumentationDialogListener reads both
     * directly.
     */
    TextEditorWidget textControl;
    private final Composite container;
    private final Composite editorHost;
    private final boolean multiline;
    String documentationText = "";

    DocumentationEditor(Composite masterComposite, Color backColor, EditorOptions editorOptions, AttributeContext attributeContext, EditorContext editorContext, boolean multiline, boolean staticTextBox)
    {
        super(masterComposite, backColor, editorOptions, attributeContext, editorContext);
        // This must be set before setupEditor runs, which chooses the view from it.
        richTextSupported = ToolAdapterRegistry.getActiveAdapter().isFormattedTextSupported();
        // Owns the host and the button, so disposing it in dispose() releases every widget of this
        // editor.
        container = new Composite(masterComposite, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.makeColumnsEqualWidth = false;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        container.setLayoutData(data);
        container.setLayout(layout);
        editorHost = new Composite(container, SWT.NONE);
        editorHost.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout hostLayout = new GridLayout();
        hostLayout.marginHeight = 0;
        hostLayout.marginWidth = 0;
        editorHost.setLayout(hostLayout);
        editorHost.setBackground(backColor);
        this.multiline = multiline;
        setupEditor(staticTextBox);
        // Created after setupEditor, so the button lands in the container's second column next to
        // the host.
        editButton = createEditButton(container);
        editButton.setToolTipText((richTextSupported) ? "Open rich-text editor" : "Open text editor");
        editButton.addFocusListener(new FocusOpenListener(this, attributeContext));
        editButton.addSelectionListener(new DocumentationDialogListener(this, attributeContext));
    }

    private void setupEditor(boolean staticTextBox) {
        // The rich view is used only when formatting is supported and the box is neither static
        // nor multiline. For example, supported with multiline true still gets a plain text
        // control.
        if (richTextSupported && !staticTextBox && !multiline)
        {
            createRichTextEditor(editorHost);
        }
        else
        {
            createTextControl(editorHost, multiline);
            textControl.setSize(600, 75);
        }
    }


    private void createTextControl(Composite headerComposite, boolean multiline)
    {
        // Any rich view is disposed and dropped first, so only the new text control remains in the
        // host.
        if(richTextEditor != null)
        {
            if(!richTextEditor.isDisposed())
            {
                richTextEditor.dispose();
            }
            richTextEditor = null;
        }
        // One ValueFocusListener instance fills two listener slots of initiate, alongside the
        // modify listener.
        ValueFocusListener valueFocusListener = new ValueFocusListener(this, context.getListeners());
        ValueModifyListener valueModifyListener = new ValueModifyListener(this);
        textControl = new TextEditorWidget(headerComposite, multiline, SWT.WRAP | SWT.MULTI | SWT.BORDER);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The hints give a 100-pixel width and a 75-pixel height, and the height never shrinks
        // below 75.
        data.widthHint = 100;
        data.heightHint = 75;
        data.minimumHeight = 75;
        textControl.initiate(valueFocusListener, valueModifyListener, valueFocusListener, styles.getTextFont(), data);
        headerComposite.redraw();
    }

    @Override
    public void setValue(Object value)
    {
        documentationText = ModelElementAccess.toDisplayString(value);
        // Four cases. With support and a rich view, an empty or null text shows a grey
        // placeholder. Without support but with a rich view, the text is shown as is. With a plain
        // text control, a value that ModelQueries judges to be rich text replaces the control with
        // a rich view for good. Any other value goes into the text control.
        if(richTextSupported && richTextEditor != null)
        {
            if(documentationText == null || "".equals(documentationText))
            {
                richTextEditor.setText("<p style=\"color:grey;font-size:18;font-style: italic;font-family: sans-serif;\">Use the edit button to add documentation</p>");
            } else
            {
                richTextEditor.setText(documentationText);
            }
        } else
        if(richTextEditor != null)
        {
            richTextEditor.setText(documentationText);
        } else
        if(ModelQueries.isRichText(documentationText))
        {
            // Formatted text needs the rich-text view
            createRichTextEditor(editorHost);
            richTextEditor.setText(documentationText);
        } else
        {
            textControl.setText(documentationText);
        }
    }

    /**
     * Same display rules as setValue, except that rich text never switches a plain text control to
     * the rich view. DocumentationDialogListener calls this after the dialog.
     */
    public void updateDisplay(Object value)
    {
        documentationText = ModelElementAccess.toDisplayString(value);
        if(richTextSupported && richTextEditor != null)
        {
            if(documentationText == null || "".equals(documentationText))
            {
                richTextEditor.setText("<p style=\"color:grey;font-size:18;font-style: italic;font-family: sans-serif;\">Use the edit button to add documentation</p>");
            } else
            {
                richTextEditor.setText(documentationText);
            }
        } else
        if(richTextEditor != null)
        {
            richTextEditor.setText(documentationText);
        } else
        {
            textControl.setText(documentationText);
        }
    }

    private void createRichTextEditor(Composite headerComposite)
    {
        if(textControl != null)
        {
            if(!textControl.isDisposed())
            {
                textControl.dispose();
            }
            textControl = null;
        }
        // The rich view is read-only. Edits in this mode go only through the edit button's dialog.
        richTextEditor = RichTextFactory.create(headerComposite, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.READ_ONLY, new GridData(SWT.FILL, SWT.FILL, true, true), null, null);
        headerComposite.redraw();
    }

    @Override
    public void setEnabled(boolean b)
    {
        // The rich view is not toggled. Disabling also paints the text control with
        // disabledBackground, which enabling does not undo here.
        if(hasTextControl())
        {
            textControl.setEnabled(b);
            if(!b)
            {
                textControl.setBackground(disabledBackground);
            }
        }
        if(editButton != null)
        {
            editButton.setEnabled(b);
        }
    }

    @Override
    public boolean isEnabled()
    {
        // Reports false in rich-text mode even when the edit button is enabled, because only a
        // live text control counts.
        if(textControl == null)
        {
            return false;
        }
        if(!textControl.isDisposed())
        {
            return textControl.isEnabled();
        } else
        {
            return false;
        }
    }

    @Override
    protected void applyBackground(Aggregation aggregation)
    {
        Color c = styles.getBackground(aggregation);
        // The else branch relies on the rich view existing whenever there is no text control,
        // which the create methods keep true.
        if(hasTextControl())
        {
            textControl.setBackground(c);
        } else
        {
            // This gives the colour as six hex digits. For example, RGB 255, 255, 224 gives
            // "ffffe0".
            String hex = String.format("%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
            String content;
            if(documentationText != null && !"".equals(documentationText))
            {
                content = documentationText;
            } else
            {
                content = "<p style=\"color:grey;font-size:18;font-style: italic;font-family: sans-serif;\">Use the edit button to add documentation</p>";
            }
            // The rich view cannot take a colour directly, so its HTML is rebuilt inside a body
            // with that background. The placeholder is used when the text is empty.
            richTextEditor.setText((new StringBuilder()).append("<body style=\"background-color:#").append(hex).append(";\"> ").append(content).append("</body>").toString());
        }
    }

    @Override
    protected void setControlVisible(boolean visible)
    {
        if(hasTextControl())
        {
            textControl.setVisible(visible);
        }
        if(editButton != null)
        {
            editButton.setVisible(visible);
        }
        if(richTextEditor != null)
        {
            richTextEditor.setVisible(visible);
        }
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
        // A text control yields a TextValue wrapper, while rich-text mode yields the cached plain
        // String.
        if(hasTextControl())
        {
            return new TextValue(textControl.getText());
        } else
        {
            return documentationText;
        }
    }

    @Override
    public void reset()
    {
        // In rich-text mode nothing is cleared here, and documentationText keeps its value.
        if(hasTextControl())
        {
            textControl.setText("");
        }
        super.reset();
    }

    @Override
    public void setFocus()
    {
        // In rich-text mode no widget takes focus.
        if(hasTextControl())
        {
            textControl.setFocus();
        }
    }

    final boolean hasTextControl()
    {
        // A disposed control counts as absent, the same as null.
        return textControl != null && !textControl.isDisposed();
    }

    @Override
    protected Control getControl()
    {
        // Returns null in rich-text mode.
        if(hasTextControl())
        {
            return textControl.getControl();
        } else
        {
            return null;
        }
    }


}
