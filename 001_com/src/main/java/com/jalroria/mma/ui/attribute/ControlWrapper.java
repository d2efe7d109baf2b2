/*
 * Declares the widget access a wrapped control must offer: its control, background colour and
 * visibility.
 */
package com.jalroria.mma.ui.attribute;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

interface ControlWrapper {
  public Control getControl();

  public void setBackground(Color background);

  public void setVisible(boolean b);
}
