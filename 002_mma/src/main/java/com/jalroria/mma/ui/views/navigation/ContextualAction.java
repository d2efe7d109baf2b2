/*
 * Abstract JFace action that starts disabled and keeps a value derived from the current context.
 * Subclasses supply computeValue.
 */
package com.jalroria.mma.ui.views.navigation;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class ContextualAction
extends Action {

	private Object value;

	public ContextualAction(
			final String text,
			final ImageDescriptor icon,
			final String tooltip) {
		setImageDescriptor(icon);
		setText(text);
		setToolTipText(tooltip);
		setEnabled(false);
	}

	public Object getValue() {
		return value;
	}

	protected abstract Object computeValue(
			Object value);

	/**
	 * The computed value replaces the stored one, and the action is enabled exactly when that
	 * value is not null.
	 */
	public void update(final Object value) {
		this.value = computeValue(value);
		setEnabled(this.value != null);
	}
}
