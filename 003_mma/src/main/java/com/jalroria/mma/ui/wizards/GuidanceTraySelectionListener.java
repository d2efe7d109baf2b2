package com.jalroria.mma.ui.wizards;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The selection listener for the tray button, it opens or closes the tray.
 */
class GuidanceTraySelectionListener implements SelectionListener
{
  private final WizardDialog dialog;
  final NewModelWizard wizard;

  GuidanceTraySelectionListener( NewModelWizard wizard, WizardDialog dialog )
  {
    this.wizard = wizard;
    this.dialog = dialog;
  }

  public void widgetSelected( SelectionEvent evt )
  {
    if( wizard.trayButton.getSelection() )
    {
      // A new tray is created each time it opens; its description area becomes the help target.
      wizard.tray = new ElementDescriptionTray();
      dialog.openTray( wizard.tray );
      wizard.textTarget = wizard.tray.descriptionArea;
    }
    else
    {
      wizard.tray = null;
      // Cleared so pages stop writing to the closed tray.
      wizard.textTarget = null;
      dialog.closeTray();
    }

    // Assign the browser view to any relevant pages
    if( wizard.targetPage != null )
    {
      // Passes null when the tray is closed, which ModelFileWizardPage accepts.
      wizard.targetPage.setTextTarget( wizard.textTarget );
    }
  }

  public void widgetDefaultSelected( SelectionEvent evt )
  {
    // Intentionally empty
  }
}
