/*
 * Revalidates the owning file page on every edit of the file name text, so its error message and
 * completeness stay current.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FileNameModifyListener implements ModifyListener
{
  final ModelFileWizardPage page;

  FileNameModifyListener( ModelFileWizardPage page )
  {
    this.page = page;
  }

  public void modifyText( ModifyEvent evt )
  {
    page.validatePage();
  }

}
