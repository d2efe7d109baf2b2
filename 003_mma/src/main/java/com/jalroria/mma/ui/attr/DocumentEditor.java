/*
 * Edits a documentation attribute in one of two views inside a shared container: a read-only
 * browser view showing formatted text, or a multi-line plain text widget. Creating either view
 * disposes the other, so at most one exists, and isTextEditorActive decides which branch each
 * method takes. Values arrive through setValue or refreshValue and are cached in documentText,
 * while edits in browser mode go through the host's toggle button and DocumentSelectionListener.
 */
package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.ui.common.TextEditorWidget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This class implements attribute editing for a rich text document.
 */
class DocumentEditor extends AttributeEditor {

	/**
	 * The plain text editor used, if any.
	 */
	TextEditorWidget textWidget;

	/**
	 * Read-only browser view; null until created and null again after a switch to plain text.
	 */
	private BrowserView richTextEditor;
	
	private final Composite container;

	/**
	 * Last value shown, after toDisplayString; getValue returns it in browser mode, and empty text
	 * makes the browser show a grey prompt instead.
	 */
	String documentText = "";
	
	/**
	 * Field initializers run after the super call but before the constructor body, so
	 * setupControls already sees this flag.
	 */
	private final boolean richTextSupported = ToolAccessRegistry.getUIAccess().isFormattedTextSupported();

	private Button editButton;

	/**
	 * Creates a panel showing an editor for rich text.
	 * 
	 * @param parent Parent composite for controls.
	 * @param background Control background color.
	 * @param host Field editor host for the editor.
	 * @param context Editor context.
	 * @param plainText Flag, if a plain text editor should be used.
	 */
	DocumentEditor(Composite parent, Color background,
			MarkFieldEditor host, EditorContext context, EditorValueListener callback, boolean plainText) {
		super(parent, background, host, context, callback);

		// Must exist before setupControls, because both editor kinds are created as children of
		// container.
		container = new Composite(parent, SWT.NONE);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true); 
		container.setLayoutData(layoutData);
		GridLayout layout = new GridLayout();
		layout.marginHeight=0;
		layout.marginWidth=0;
		container.setLayout(layout);
		container.setBackground(background);

		setupControls(plainText);
	}

	private void setupControls(boolean plainText) {
		editButton = host.getToggleButton();
		if (editButton!= null) {
			editButton.setToolTipText(richTextSupported ? "Open rich-text editor" : "Open text editor");
			editButton.addFocusListener(new DocumentFocusListener(this));
			editButton.addSelectionListener(new DocumentSelectionListener(this));
		}
		// Example: formatted text supported and plainText false gives the browser; any other
		// combination gives the text widget.
		if (richTextSupported && !plainText) {
			createRichTextEditor(container);
		} else {
			createTextEditor(container);
			textWidget.setSize(300, 75);
		}
	}

	private void createTextEditor(Composite parent) {
		// Dispose the browser first so only one view lives in the container.
		if (richTextEditor != null) {
			// switching from formatted to non formatted text - dispose browser
			if (!richTextEditor.isDisposed()) {
				richTextEditor.dispose();
			}
			richTextEditor = null;
		}
		EditorFocusListener focusListener = new EditorFocusListener(this, context.getListeners());
		final ModifyTextListener textListener = new ModifyTextListener(this);
		textWidget = new TextEditorWidget(parent, false, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.widthHint = 100;
		layoutData.heightHint = 75;
		layoutData.minimumHeight = 75;
		textWidget.initiate(focusListener, textListener, focusListener, imageCache
				.getBackgroundColor(), layoutData);
		parent.redraw();
	}

	@Override
	public void setValue(Object value) {
		// Four cases: supported rich text with a browser shows the text or, when empty, a grey
		// prompt; a browser without that support shows the text as is; plain mode switches to the
		// browser when ModelElementHelper.isValidName accepts the text; otherwise the text widget
		// shows it.
		documentText = ModelElementAccess.toDisplayString(value);
		if (richTextSupported && richTextEditor != null) { 		
			if (documentText == null || "".equals(documentText)) {
				String highLightColor= "grey";
				richTextEditor.setText("<p style=\"color:" + highLightColor + ";font-size:18;font-style: italic;font-family: sans-serif;\">Use the edit button to add documentation</p>");
			} else {
				richTextEditor.setText(documentText);
			}
		} else if (richTextEditor != null) {
			richTextEditor.setText(documentText);
		} else if (ModelElementHelper.isValidName(documentText)) {
			createRichTextEditor(container);
			richTextEditor.setText(documentText);
		} else {
			textWidget.setText(documentText);
		}
	}
	
	/**
	 * Same display rules as setValue, but never switches from the text widget to the browser;
	 * DocumentSelectionListener calls it with the dialog's result.
	 */
	public void refreshValue(Object value) {
		documentText = ModelElementAccess.toDisplayString(value);
		if (richTextSupported && richTextEditor != null) { 		
			if (documentText == null || "".equals(documentText)) {
				String highLightColor= "grey";
				richTextEditor.setText("<p style=\"color:" + highLightColor + ";font-size:18;font-style: italic;font-family: sans-serif;\">Use the edit button to add documentation</p>");
			} else {
				richTextEditor.setText(documentText);
			}
		} else if (richTextEditor != null) {
			richTextEditor.setText(documentText);
		} else {
			textWidget.setText(documentText);
		}
	}

	private void createRichTextEditor(Composite parent) {
		// Clearing textWidget makes isTextEditorActive false, which routes the other methods to
		// their browser branch.
		if (textWidget != null) {
			if (!textWidget.isDisposed()) {
				textWidget.dispose();
			}
			textWidget = null;
		}

		richTextEditor = BrowserViewFactory.createView(parent, SWT.WRAP | SWT.BORDER | SWT.MULTI | SWT.READ_ONLY, 
				new GridData(SWT.FILL, SWT.FILL, true, true), null, null);
		parent.redraw();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the text widget has an enabled state here; a disabled widget is set back to the
		// editor's base background.
		if (isTextEditorActive()) {
			textWidget.setEnabled(enabled);
			if (!enabled) {
				textWidget.setBackground(background);
			}
		}
		if (editButton!= null) {
			editButton.setEnabled(enabled);
		}
	}

	@Override
	public boolean isEnabled() {
		// Browser mode always reports false, whatever the button's state.
		if (textWidget == null) {
			return false;
		}
		if (!textWidget.isDisposed()) {
			return textWidget.isEnabled();
		}
		return false;
	}

	@Override
	protected void setBackgroundFor(RuleLevel level) {
		Color color = imageCache.getStatusColor(level);
		if (isTextEditorActive()) {
			textWidget.setBackground(color);
		} else {
			// Browser mode encodes the status color as six hex digits for CSS, e.g. red 255, green
			// 200, blue 0 gives ffc800, and re-renders the whole text inside a body with that
			// background.
			String highLightColor= String.format("%02x%02x%02x", color.getRed(), color.getGreen(),
			color.getBlue());
			String text;
			if (documentText == null || "".equals(documentText)) {
				text = "<p style=\"color:grey;font-size:18;font-style: italic;font-family: sans-serif;\">Use the edit button to add documentation</p>";	
			} else {
				text = documentText;
			}
			richTextEditor.setText("<body style=\"background-color:#"+highLightColor+";\"> "+text+"</body>");
		}
	}

	@Override
	protected void setControlVisible(boolean visible) {
		if (isTextEditorActive()) {
			textWidget.setVisible(visible);
		} else if (richTextEditor != null && !richTextEditor.isDisposed()) {
			// In browser mode the whole container is hidden, not just the view.
			container.setVisible(visible);
		}
		if (editButton != null) {
			editButton.setVisible(visible);
		} else {
			// Fetched again because the host may not have had a button when setupControls ran.
			editButton = host.getToggleButton();
			if (editButton != null) {
				editButton.setVisible(visible);
			}
		}
	}

	@Override
	protected void dispose() {
		container.dispose();
		super.dispose();
	}

	@Override
	public Object getValue() {
		// Text mode wraps the live text in a TextValue; browser mode returns the cached String.
		if (isTextEditorActive()) {
			return new TextValue(textWidget.getText());
		} else {
			return documentText;
		}
	}

	@Override
	public void relayout() {
		if (isTextEditorActive()) {
			textWidget.setText("");
		} 
		super.relayout();
	}

	@Override
	public void setFocus() {
		if (isTextEditorActive()) {
			textWidget.setFocus();
		}
	}

	@Override
	protected Control getControl() {
		if (isTextEditorActive()) {
			return textWidget.getControl();
		} else {
			return null;
		}
	}
	
	/**
	 * Every mode-dependent method branches on this: true only while a text widget exists and is
	 * not disposed.
	 */
	final boolean isTextEditorActive() {
		if ((textWidget != null) && (!textWidget.isDisposed())) {
			return true;
		} else {
			return false;
		}
	}

}
