package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import com.jalroria.mma.ui.views.context.ItemPanels;

/**
 * Shows a chain of model elements as a vertical list of rows, each row indented further than the
 * one above it. The chain is either given directly or collected by following semantic elements
 * back from a target element toward a start element. A collected chain is ordered from the start
 * toward the target. Each row's content is built by ItemPanels.
 */
public class ElementListComposite
{

  private final List elements;

  private final Color foreground;

  private final Color background;

  public ElementListComposite (Composite parent, List elements, boolean withTooltip, Color foreground,
      Color background, int kind)
  {
    this.elements = elements;
    this.foreground = foreground;
    this.background = background;

    buildRows (parent, elements, kind, true);
  }

  public ElementListComposite (Composite parent, EModelElement fromElement, EModelElement toElement, boolean withTooltip,
      Color foreground, Color background, int kind)
  {
    this.elements = collectElements (fromElement, toElement);
    this.foreground = foreground;
    this.background = background;

    // Foreground clicks are always enabled here; the last constructor lets the caller choose.
    buildRows (parent, elements, kind, true);
  }

  public ElementListComposite (Composite parent, EModelElement fromElement, EModelElement toElement, boolean withTooltip,
      Color foreground, Color background, int kind, boolean withForegroundClick)
  {
    this.elements = collectElements (fromElement, toElement);
    this.foreground = foreground;
    this.background = background;

    buildRows (parent, elements, kind, withForegroundClick);
  }

  private void buildRows (Composite parent, List elements, int kind, boolean withForegroundClick)
  {
    final Composite control = new Composite (parent, SWT.NONE);
    control.setLayout (new GridLayout (1, true));
    control.setBackground (background);

    // Each row is indented 14 pixels more than the one before, so the first three rows get 0, 14
    // and 28.
    int indent = 0;
    for (Iterator it = elements.iterator (); it.hasNext ();)
    {
      final EModelElement element = (EModelElement) it.next ();
      final Composite panel = new Composite (control, SWT.NONE);
      final GridLayout layout = new GridLayout (2, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      panel.setLayout (layout);
      panel.setBackground (background);

      final GridData data = new GridData (SWT.LEFT, SWT.TOP, true, false);
      data.horizontalIndent = indent;
      panel.setLayoutData (data);

      ItemPanels.addElementEntry (panel, element, foreground, background, withForegroundClick);

      indent += 14;
    }
  }

  private List collectElements (EModelElement fromElement, EModelElement toElement)
  {
    final List result = new ArrayList ();
    addElements (result, fromElement, toElement);
    return result;
  }

  private void addElements (List list, EModelElement fromElement, EModelElement element)
  {
    if (element == null)
    {
      return;
    }

    // The recursion runs before the add, so ancestors land in the list first. The walk stops at
    // fromElement, or at a null semantic element if fromElement is never met. With C leading to B
    // and B to A, and fromElement A, the list is A, B, C.
    if (fromElement == null || !fromElement.equals (element))
    {
      EModelElement semanticElement = ModelElementAccess.getSemanticElement (element);
      addElements (list, fromElement, semanticElement);
    }

    // Elements for which isRegionEnabled is true are still walked through but are not listed.
    if (TypeMarkWriter.isRegionEnabled (element) == false)
    {
      list.add (element);
    }
  }

}
