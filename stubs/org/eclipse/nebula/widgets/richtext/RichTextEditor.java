/*
 * Stand-in for Nebula richtext (org.eclipse.nebula.widgets.richtext.RichTextEditor), which no
 * registry serves: a rich text widget over an SWT text control, the members this project calls.
 */
package org.eclipse.nebula.widgets.richtext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/** An editor of formatted (HTML) text; this one edits the text as it is, in a multi-line text control. */
public class RichTextEditor extends Composite {
	private final Text text;

	public RichTextEditor(Composite parent, RichTextEditorConfiguration configuration, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		text = new Text(this, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String value) {
		text.setText(value);
	}

	public void addModifyListener(ModifyListener listener) {
		text.addModifyListener(listener);
	}

	@Override
	public void addFocusListener(FocusListener listener) {
		text.addFocusListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
	}

	@Override
	public boolean setFocus() {
		return text.setFocus();
	}
}
