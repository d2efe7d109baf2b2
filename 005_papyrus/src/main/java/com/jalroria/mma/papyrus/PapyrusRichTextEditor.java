/*
 * Wraps a Nebula RichTextEditor widget behind the IUIAccess.ITextEditor interface, forwarding each
 * call to the one widget built in the constructor. The constructor creates the widget with a
 * default configuration under the given parent. initiate then attaches whichever listeners,
 * background and layout data are supplied. setText and getText substitute an empty string for null
 * input or a failed read.
 */
package com.jalroria.mma.papyrus;

import com.jalroria.mma.tooladapters.IUIAccess;

import org.eclipse.nebula.widgets.richtext.RichTextEditor;
import org.eclipse.nebula.widgets.richtext.RichTextEditorConfiguration;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public class PapyrusRichTextEditor implements IUIAccess.ITextEditor {

	private final RichTextEditor textEditor;

	/**
	 * Package-private; the widget exists from construction on, so every other method can use
	 * textEditor without a null check.
	 */
	PapyrusRichTextEditor(Composite parent, int style) {
		super();
		final RichTextEditorConfiguration configuration = new RichTextEditorConfiguration();
		final RichTextEditor editor = new RichTextEditor(parent, configuration, style);
		textEditor = editor;
	}

	/**
	 * Each argument is optional: a null skips only that step, so callers can attach any subset of
	 * listeners and settings.
	 */
	public void initiate(FocusListener focusL, ModifyListener modifyL, DisposeListener disposeL, Color background, Object layoutData) {
		if (focusL != null)
			textEditor.addFocusListener(focusL);
		if (disposeL != null)
			textEditor.addDisposeListener(disposeL);
		if (modifyL != null)
			textEditor.addModifyListener(modifyL);
		if (background != null)
			textEditor.setBackground(background);
		if (layoutData != null)
			textEditor.setLayoutData(layoutData);
	}

	public void setText(String text) {

		// Null is written to the widget as empty text rather than passed through.
		if (text == null) {
			textEditor.setText(""); //$NON-NLS-1$
		}
		else {
			textEditor.setText(text);
		}

	}

	public String getText() {

		// Any exception raised while reading the widget is swallowed and reported as empty text,
		// so callers cannot tell a failed read from empty content.
		try {
			return textEditor.getText();
		} catch (Exception e) {
			return "";
		}
	}

	public boolean isDisposed() {
		return textEditor.isDisposed();
	}

	public void dispose() {
		textEditor.dispose();
	}

	public void setEnabled(boolean enabled) {
		textEditor.setEnabled(enabled);
	}

	public void setBackground(Color color) {
		textEditor.setBackground(color);
	}

	public void setFocus() {
		textEditor.setFocus();
	}

	public boolean isEnabled() {
		return textEditor.isEnabled();
	}

	public void setToolTipText(String text) {
		textEditor.setToolTipText(text);
	}

	public void setVisible(boolean visible) {
		textEditor.setVisible(visible);
	}

	public void setSize(int width, int height) {
		textEditor.setSize(width, height);
	}

}
