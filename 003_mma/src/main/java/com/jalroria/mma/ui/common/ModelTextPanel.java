/*
 * Panel showing a model node's guideline documentation in a browser view.
 */
package com.jalroria.mma.ui.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.ui.browser.BrowserViewFactory;

public class ModelTextPanel extends ControlPanel
{

  private final ModelNode element;

  public static void show (Control control, ModelNode element)
  {
    new ModelTextPanel (control, element);
  }

  private ModelTextPanel (Control control, ModelNode element)
  {
    super (control);

    this.element = element;
  }

  @Override
  protected void buildContent (Composite parent, int kind)
  {
    fillText (parent, element, background);
  }

  /**
   * The method is static, so the same content can fill any composite. The browser view fills the
   * parent in both directions, and its text is documentation built from the node and the
   * background color. The shell is then given a minimum size of 300 by 300.
   */
  public static void fillText (Composite parent, ModelNode element, Color background)
  {
    BrowserViewFactory.createView (parent, new GridData (SWT.FILL, SWT.FILL, true, true))
        .setText (CommonUi.buildGuidelineDocumentation (element, background, true));
    parent.getShell ().setMinimumSize (300, 300);
  }

}
