/*
 * Shows a fixed guidance text on the owning file page whenever the watched control gains focus;
 * the page also keeps it as its current help text. Losing focus changes nothing.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Help text focus listener.
 */
final class HelpTextFocusListener implements FocusListener
{
  private final String helpText;

  final ModelFileWizardPage page;

  public HelpTextFocusListener( ModelFileWizardPage page, String helpText )
  {
    this.page = page;
    this.helpText = helpText;
  }

  public void focusGained( FocusEvent evt )
  {
    page.setHelpText( helpText );
  }

  public void focusLost( FocusEvent arg0 )
  {
  }
}
