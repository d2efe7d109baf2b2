/*
 * Shows an exception's message in red in place of an editing control, and hands clicks on it to
 * ErrorClickListener. Its value is always the empty string and it reports itself disabled. Its
 * enable, image, value and visibility methods do nothing.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.CommonUi;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class ErrorValueEditor extends AbstractValueEditor {

  private final Composite container;
  private final Label errorLabel;
  private final Color errorColor;
  
  protected ErrorValueEditor(Composite parent, ColorScheme theme, AttributeEditorPanel owner, EditorContext context, EditorHost host, Exception exception) {
      super(parent, theme, owner, context, host);
      container = new Composite(parent, SWT.NONE);
      container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
      container.setBackground(theme.getBackground());
      GridLayout layout = new GridLayout(1, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      container.setLayout(layout);
      // This editor creates the color itself, so dispose releases it before the widgets.
      errorColor = new Color(parent.getDisplay(), CommonUi.COLOR_RED);
      
      errorLabel = new Label(container, SWT.SINGLE);
      // Falls back to toString when the exception has no message, so the label always gets
      // non-null text.
      errorLabel.setText(exception.getMessage() != null ? exception.getMessage() : exception.toString());
      errorLabel.setForeground(errorColor);
      errorLabel.setBackground(theme.getAlternateBackground());
      errorLabel.setFont(Dialogs.ERROR_FONT);
      
      errorLabel.addMouseListener(new ErrorClickListener(this, exception, context));
  }

  protected void dispose() {
      errorColor.dispose();
      errorLabel.dispose();
      container.dispose();
      super.dispose();
  }

  public Object getValue() {
      return "";
  }

  public boolean isEnabled() {
      return false;
  }

  protected void setEnabled(boolean enable) {
  }

  protected void updateImage(RuleLevel severity) {
  }

  protected void setValueInternal(Object value) {
  }

  protected void setControlsVisible(boolean visible) {
  }
	
	/**
	 * There is no editing control, so this returns null.
	 */
	protected Control getControl() {
		return null;
	}
}
