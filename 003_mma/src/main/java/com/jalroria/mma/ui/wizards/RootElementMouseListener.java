/*
 * Shows guidance for a root element kind when its text label is pressed. Unlike the radio button's
 * focus listener, it leaves the page's selected root kind unchanged.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class RootElementMouseListener implements MouseListener
{
  final ModelFileWizardPage page;
  private final com.jalroria.mma.data.definition.Metaclass rootElementKind;

  RootElementMouseListener( ModelFileWizardPage page, final com.jalroria.mma.data.definition.Metaclass rootElementKind )
  {
    this.page = page;
    this.rootElementKind = rootElementKind;
  }

  public void mouseDoubleClick( MouseEvent e )
  {
  }

  /**
   * Only a press reacts; double click and release do nothing.
   */
  public void mouseDown( MouseEvent e )
  {
    page.setHelpText( page.guidanceHelper.metaClassPage( rootElementKind ) );
  }

  public void mouseUp( MouseEvent e )
  {
  }
}
