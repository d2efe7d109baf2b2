package com.jalroria.mma.ui.common;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Panel presenting a chain of elements in a vertical list.
 * 
 * The internal logic is supported by the class ElementListComposite.
 */
public class ElementPanel extends ControlPanel
{

  private final EModelElement element;

  private final EModelElement otherElement;

  private final boolean isLink;

  /**
   * Show the panel for the given control.
   */
  public static void show (Control control, EModelElement element, EModelElement otherElement, boolean isLink)
  {
    new ElementPanel (control, element, otherElement, isLink);
  }

  private ElementPanel (Control control, EModelElement element, EModelElement otherElement, boolean isLink)
  {
    super (control);

    this.otherElement = otherElement;
    this.element = element;
    this.isLink = isLink;
  }

  @Override
  protected void buildContent (Composite parent, int kind)
  {
    // otherElement is passed as the start of the chain and element as its end. isLink becomes the
    // foreground-click flag.
    new ElementListComposite (parent, this.element, this.otherElement, true, this.foreground, this.background,
        kind, this.isLink);
  }

}
