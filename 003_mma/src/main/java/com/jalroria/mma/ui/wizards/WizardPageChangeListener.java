/*
 * On each page change, attaches the guidance tray to a page that can receive text. When switching
 * to a page that cannot, it restores the tray button's saved image and listeners instead. All tray
 * state lives in fields of the NewModelWizard.
 */
package com.jalroria.mma.ui.wizards;

import java.util.Set;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;

/**
 * Listeners for assigning the guidance tray to the newly selected page.
 */
class WizardPageChangeListener implements IPageChangedListener
{
  final NewModelWizard wizard;

  private final WizardDialog dialog;

  WizardPageChangeListener( NewModelWizard wizard, WizardDialog dialog )
  {
    this.wizard = wizard;
    this.dialog = dialog;
  }

  public void pageChanged( PageChangedEvent evt )
  {
    // Any exception raised during the switch is swallowed, so a page change is never interrupted.
    try
    {
      Object newPage = evt.getSelectedPage();

      // The tray is installed when no button exists yet, or when the button no longer shows the
      // tray image.
      if( newPage instanceof TextTargetReceiver )
      {
        // Install the guidance tray button unless it is already installed
        if( wizard.trayButton == null
          || !wizard.trayImage.equals( wizard.trayButton.getImage() ) )
        {
          wizard.installTray( dialog );
        }
        // The current text target, which is null while the tray is closed, is handed to the new
        // page.
        wizard.targetPage = (TextTargetReceiver) newPage;
        wizard.targetPage.setTextTarget( wizard.textTarget );
      }
      else if( wizard.trayButton != null && wizard.trayImage.equals( wizard.trayButton.getImage() ) )
      {
        // Restore the original button
        wizard.trayButton.setImage( wizard.savedTrayImage );
        // The tray listener is removed before the saved selection listeners are added back, so
        // only the original behaviour remains on the button.
        wizard.trayButton.removeSelectionListener( wizard.trayListener );
        for( Listener selectionListener : (Set<Listener>) wizard.savedListeners )
        {
          wizard.trayButton.addListener( SWT.Selection, selectionListener );
        }
        return;
      }
    }
    catch( Exception ex )
    {
      // Catch top level exceptions
    }
  }
}
