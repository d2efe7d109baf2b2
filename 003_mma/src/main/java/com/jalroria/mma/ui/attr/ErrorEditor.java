/*
 * Stands in for a property editor by showing an exception's message as a red label; pressing the
 * label forwards the exception to the context's model listeners. It reports an empty string as its
 * value and is never enabled. It ignores values, enablement, backgrounds and visibility, and it
 * has no control to return.
 */
package com.jalroria.mma.ui.attr;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.ui.common.CommonUi;

class ErrorEditor extends AttributeEditor {

	private final Label messageLabel;
	private final Color errorColor;

	/**
	 * Initializes a new instance of the ErrorEditor class, which shows the
	 * message of {@code e} as a label.
	 *
	 * @param parent
	 * @param background
	 * @param markEditor
	 * @param context
	 * @param valueListener
	 * @param e
	 */
	protected ErrorEditor(final Composite parent, final Color background, final MarkFieldEditor markEditor, final EditorContext context,
			final EditorValueListener valueListener, final Exception e) {
		super(parent, background, markEditor, context, valueListener);

		// The colour is created here, so dispose must release it; disposing the label does not
		// free it.
		errorColor = new Color(parent.getDisplay(), CommonUi.COLOR_RED);

        messageLabel = new Label(parent, SWT.SHADOW_IN);
        // Falls back to toString when the exception has no message, so the label is not left
        // empty.
        messageLabel.setText(e.getMessage() != null ? e.getMessage() : e.toString());
        messageLabel.setForeground(errorColor);

        messageLabel.setBackground(background);
        messageLabel.addMouseListener(new ErrorClickListener(this, e, context));
	}

	@Override
	protected void dispose() {
        errorColor.dispose();
        messageLabel.dispose();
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
	protected void setEnabled(final boolean e) {
		//NO-OP
	}

	@Override
	protected void setBackgroundFor(final RuleLevel validity) {
		//NO-OP
	}

	@Override
	protected void setValue(final Object object) {
		//NO-OP
	}

	@Override
	protected void setControlVisible(final boolean visible) {
		//NO-OP
	}

	@Override
	protected Control getControl() {
		// Any caller of getControl must cope with null for this editor.
		return null;
	}
}
