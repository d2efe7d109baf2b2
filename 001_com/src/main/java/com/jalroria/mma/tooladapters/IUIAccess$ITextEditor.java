/*
 * Declares the text editor widget that IUIAccess.createTextEditor returns. initiate hands it
 * focus, modify and dispose listeners, a background color and an untyped rich-text dialog
 * listener. The other methods mirror common SWT control calls.
 */
package com.jalroria.mma.tooladapters;

import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;

public abstract interface IUIAccess$ITextEditor
{
	public abstract void initiate(FocusListener focusListener, ModifyListener modifyListener, DisposeListener disposeListener, Color color, Object richTextDialogListener);

	public abstract void setText(String newText);

	public abstract String getText();

	public abstract boolean isDisposed();

	public abstract void dispose();

	public abstract void setEnabled(boolean value);

	public abstract void setBackground(Color color);

	public abstract void setFocus();

	public abstract boolean isEnabled();

	public abstract void setToolTipText(String toolTip);

	public abstract void setVisible(boolean visible);

	public abstract void setSize(int width, int height);
}
