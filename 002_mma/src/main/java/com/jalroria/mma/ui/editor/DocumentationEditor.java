/*
 * Edits long text attributes such as documentation in one of two modes that share editorArea: an
 * editable TextEditorWidget or a read-only BrowserView that renders the value as HTML. Only one of
 * richText and browser exists at a time, because createTextEditor and createRichEditor each
 * dispose the other before building their own. hasEditor tells callers which mode is active. In
 * browser mode, edits go through the edit button, whose DocumentationSelectionListener opens a
 * dialog and feeds the result back through refreshValue.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.TextEditorWidget;
import com.jalroria.mma.util.TextUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Rich-text editing for value attributes (documentation etc)
 */
class DocumentationEditor extends AbstractValueEditor {
    /**
     * Text-mode widget, which is null or disposed while the browser view is in use;
     * DocumentationSelectionListener reads it directly.
     */
    TextEditorWidget richText;
    private BrowserView browser;
    private final Composite editorArea;
    /**
     * Last value pushed in, as a display string; getValue returns it in browser mode, and the
     * dialog starts from it.
     */
    String value = "";
    private final boolean richTextSupported = ToolAccessRegistry.getUIAccess().isFormattedTextSupported();
    private Button editButton;
    private final boolean readOnly;
    private final Composite container;

    DocumentationEditor(Composite parent, ColorScheme theme,
            AttributeEditorPanel owner, EditorContext context,
            EditorHost host, boolean readOnly, boolean useExternalEditor) {
        super(parent, theme, owner, context, host);
        container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.makeColumnsEqualWidth = false;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        container.setLayout(layout);
        editorArea = new Composite(container, SWT.NONE);
        this.readOnly = readOnly;
        GridData editorAreaLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        editorArea.setLayoutData(editorAreaLayoutData);
        GridLayout areaLayout = new GridLayout();
        areaLayout.marginHeight = 0;
        areaLayout.marginWidth = 0;
        editorArea.setLayout(areaLayout);
        editorArea.setBackground(theme.getBackground());
        initEditor(useExternalEditor);
        editButton = createEditButton(container);
        editButton.setToolTipText(richTextSupported ? "Open rich-text editor" : "Open text editor");
        editButton.addFocusListener(new DocumentationFocusListener(this, context));
        editButton.addSelectionListener(new DocumentationSelectionListener(this, context));
    }

    /**
     * Browser mode is chosen only when formatted text is supported, no external text editor is
     * requested and the editor is writable; a read-only editor therefore starts in text mode.
     */
    private void initEditor(boolean useTextEditor) {
        if (richTextSupported && !useTextEditor && !readOnly) {
            createRichEditor(editorArea);
        } else {
            createTextEditor(editorArea, readOnly);
            richText.setSize(600, 75);
        }
    }

    private void createTextEditor(Composite area, boolean readOnly) {
        // Any browser view is disposed first, so the area holds a single editing control.
        if (browser != null) {
            if (!browser.isDisposed()) {
                browser.dispose();
            }
            browser = null;
        }
        // The same EditorEventListener is passed as the first and third argument of initiate, with
        // the TextModifyListener second.
        EditorEventListener focuser = new EditorEventListener(this, context.getFocusTargets());
        TextModifyListener updater = new TextModifyListener(this);
        richText = new TextEditorWidget(area, readOnly, SWT.MULTI | SWT.WRAP | SWT.BORDER);
        GridData layout = new GridData(SWT.FILL, SWT.FILL, true, true);
        layout.widthHint = 100;
        layout.heightHint = 75;
        layout.minimumHeight = 75;
        richText.initiate(focuser, updater, focuser, theme.getAlternateBackground(), layout);
        area.redraw();
    }

    @Override
    public void setValueInternal(Object value) {
        this.value = ModelElementAccess.toDisplayString(value);
        // In formatted browser mode, a non-empty value is shown as HTML, and an empty or null one
        // is shown as a grey placeholder prompt.
        if (richTextSupported && browser != null) {
            if (this.value != null && !"".equals(this.value)) {
                // When the theme background's blue component is below 100, for example 40, the
                // value is wrapped in a div coloured with the theme foreground; at 100 or above it
                // is set as given.
                if (theme.getBackground().getBlue() < 100) {
                    browser.setText(wrapHtml(this.value));
                } else {
                    browser.setText(this.value);
                }
            } else {
                browser.setText("<p style=\"color:grey;font-size:18;font-style: italic;font-family: sans-serif;\">Use the edit button to add documentation</p>");
            }
        } else if (browser != null) {
            browser.setText(this.value);
        } else if (ModelElementHelper.isValidName(this.value)) {
            createRichEditor(editorArea);
            browser.setText(wrapHtml(this.value));
        } else {
            richText.setText(this.value);
        }
    }

    /**
     * Returns the value inside a div whose CSS colour is the theme foreground, turned into hex by
     * TextUtil.toHex.
     */
    private String wrapHtml(String value) {
        return "<div style=\"color:#" + TextUtil.toHex(theme.getForeground()) + ";\">" + value + "</div>";
    }

    /**
     * Dispatches like setValueInternal, but in formatted browser mode it always wraps the value in
     * the foreground colour and never switches modes; it is called after the description dialog
     * closes with OK.
     */
    public void refreshValue(Object value) {
        this.value = ModelElementAccess.toDisplayString(value);
        if (richTextSupported && browser != null) {
            if (this.value != null && !"".equals(this.value)) {
                browser.setText(wrapHtml(this.value));
            } else {
                browser.setText("<p style=\"color:grey;font-size:18;font-style: italic;font-family: sans-serif;\">Use the edit button to add documentation</p>");
            }
        } else if (browser != null) {
            browser.setText(this.value);
        } else {
            richText.setText(this.value);
        }
    }

    /**
     * Disposes and nulls any text widget, so hasEditor returns false afterwards, then builds a
     * read-only, wrapping browser view that fills the area.
     */
    private void createRichEditor(Composite area) {
        if (richText != null) {
            if (!richText.isDisposed()) {
                richText.dispose();
            }
            richText = null;
        }
        browser = BrowserViewFactory.createView(area, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.BORDER, new GridData(SWT.FILL, SWT.FILL, true, true), null, null);
        area.redraw();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the text widget can be disabled, and a disabled one gets the plain theme
        // background; the browser view is left as it is.
        if (hasEditor()) {
            richText.setEnabled(enabled);
            if (!enabled) {
                richText.setBackground(theme.getBackground());
            }
        }
        if (editButton != null) {
            editButton.setEnabled(enabled);
        }
    }

    @Override
    public boolean isEnabled() {
        if (richText == null) {
            return false;
        }
        if (!richText.isDisposed()) {
            return richText.isEnabled();
        }
        return false;
    }

    @Override
    protected void updateImage(RuleLevel type) {
        // With no rule level the colour is the alternate background; otherwise it is the theme's
        // mark colour for that level.
        Color color = type == null
                ? theme.getAlternateBackground()
                : theme.getMarkColor(type);
        if (hasEditor()) {
            richText.setBackground(color);
        } else {
            // In browser mode the colour is applied by rewriting the whole document: a body
            // element with the colour as a hex background wraps either the placeholder or the
            // wrapped value.
            String docHtml;
            if (value == null || "".equals(value)) {
                docHtml = "<p style=\"color:grey;font-size:18;font-style: italic;font-family: sans-serif;\">Use the edit button to add documentation</p>";
            } else {
                docHtml = wrapHtml(value);
            }
            browser.setText("<body style=\"background-color:#" + TextUtil.toHex(color) + ";\"> " + docHtml + "</body>");
        }
    }

    @Override
    protected void setControlsVisible(boolean visible) {
        if (hasEditor()) {
            richText.setVisible(visible);
        } else if (browser != null && !browser.isDisposed()) {
            // The browser is hidden by hiding its enclosing area.
            editorArea.setVisible(visible);
        }
        if (editButton != null) {
            editButton.setVisible(visible);
        }
    }

    @Override
    protected void dispose() {
        // Disposing the container also disposes editorArea, its controls and the edit button,
        // which are all its children.
        container.dispose();
        super.dispose();
    }

    @Override
    public Object getValue() {
        if (hasEditor()) {
            return new TextValue(richText.getText());
        }
        return value;
    }

    @Override
    public void relayout() {
        if (hasEditor()) {
            richText.setText("");
        }
        super.relayout();
    }

    @Override
    public void setFocus() {
        if (hasEditor()) {
            richText.setFocus();
        }
    }

    final boolean hasEditor() {
        if (richText == null || richText.isDisposed()) {
            return false;
        }
        return true;
    }

    @Override
    protected Control getControl() {
        // Returns null in browser mode, so callers must handle a missing control.
        if (hasEditor()) {
            return richText.getControl();
        }
        return null;
    }    
}
