/*
 * Revalidates the owning file page on every edit of the destination folder text, so errors update
 * while the user types.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FolderTextModifyListener implements ModifyListener
{
  final ModelFileWizardPage page;

  FolderTextModifyListener( ModelFileWizardPage page )
  {
    this.page = page;
  }

  public void modifyText( ModifyEvent evt )
  {
    page.validatePage();
  }
}
