/*
 * Panel that lists a set of elements through ItemPanels, in the panel's foreground and background
 * colors.
 */
package com.jalroria.mma.ui.common;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

import com.jalroria.mma.ui.views.context.ItemPanels;

public class ElementSetPanel extends ControlPanel
{

  private final Set elements;

  private final boolean isLink;

  public static void show (Control control, Set elements)
  {
    new ElementSetPanel (control, elements);
  }

  private ElementSetPanel (Control control, Set elements)
  {
    super (control);

    this.elements = elements;
    // Records whether the anchoring control is a Link, and this is passed on to ItemPanels.
    this.isLink = control instanceof Link;
  }

  @Override
  protected void buildContent (Composite parent, int kind)
  {
    ItemPanels.addCollectionItems (parent, elements, foreground, background, isLink);
  }

}
