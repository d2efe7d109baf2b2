/*
 * Forwards a Browse button press to the owning file page, which opens the folder dialog and then
 * revalidates the page.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BrowseSelectionAdapter extends SelectionAdapter
{
  final ModelFileWizardPage page;

  BrowseSelectionAdapter( ModelFileWizardPage page )
  {
    this.page = page;
  }

  public void widgetSelected( SelectionEvent evt )
  {
    page.browseFolder();
  }
}
