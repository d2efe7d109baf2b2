/*
 * When a root element radio button gains focus, it shows that metaclass's guidance, records the
 * metaclass as the page's selected root kind, and asks the wizard container to refresh its
 * buttons.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class RootElementFocusListener implements FocusListener
{
  final ModelFileWizardPage page;
  private final com.jalroria.mma.data.definition.Metaclass rootElementKind;

  RootElementFocusListener( ModelFileWizardPage page, final com.jalroria.mma.data.definition.Metaclass rootElementKind )
  {
    this.page = page;
    this.rootElementKind = rootElementKind;
  }

  public void focusGained( FocusEvent e )
  {
    page.setHelpText( page.guidanceHelper.metaClassPage( rootElementKind ) );
    page.selectedRootKind = rootElementKind;
    // The refresh makes the container query page state again after the selected kind has changed.
    page.getWizard().getContainer().updateButtons();
  }

  public void focusLost( FocusEvent e )
  {
  }
}
