/*
 * Builds a small popup for a control that shows a title label and, depending on the runtime type
 * of the value, a separator plus a URL link, an element list or a collection listing. The static
 * show method is the only way to create one, and the constructor just stores the title and value.
 * buildContent, which overrides ControlPanel, fills a given parent composite: the title goes first
 * and the value-specific part follows. The foreground and background colours come from fields
 * inherited from ControlPanel.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.views.context.ItemPanels;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Popup showing a title and optional details (URL, model element or collection) for a control.
 */
public class InfoPopup extends ControlPanel {

  /**
   * Holds a String, EModelElement or Collection; any other type, including null, yields a popup
   * with the title only.
   */
  private final Object value;

  private final String title;

  /**
   * Always disables respecting the display bounds.
   *
   * @param respectDisplayBounds ignored
   */
  @Override
  public void setRespectDisplayBounds(boolean respectDisplayBounds) {
    // Whatever the caller passes, the superclass always receives false, so no caller can switch
    // bound checking back on for this popup.
    super.setRespectDisplayBounds(false);
  }

  /**
   * Make the control.
   *
   * @param control the caller
   * @param title the title to display
   * @param value either of (String, Collection, EModelElement) that shall be displayed
   */
  public static void show(Control control, String title, Object value) {
    // With a null control nothing is built; otherwise only the constructor runs, and the instance
    // is not kept by this method.
    if (control != null) {
      new InfoPopup(control, title, value);
    }
  }

  private InfoPopup(Control control, String title, Object value) {
    super(control);
    this.value = value;
    this.title = title;
    setHideOnMouseDown(false);
  }

  @Override
  protected void buildContent(Composite parent, int level) {
    // A one-column grid with 2-pixel margins and no spacing stacks the title, the separator and
    // the element list tightly.
    Composite topComposite = new Composite(parent, SWT.NONE);
    GridLayout gridLayout = new GridLayout(1, false);

    gridLayout.horizontalSpacing = 0;
    gridLayout.marginWidth = 2;
    gridLayout.marginHeight = 2;
    gridLayout.verticalSpacing = 0;

    topComposite.setLayout(gridLayout);
    topComposite.setBackground(background);

    Label l = new Label(topComposite, SWT.NONE);
    l.setText(title);
    l.setForeground(foreground);
    l.setBackground(background);

    // Strings that HtmlUtils.isUrl does not accept as a URL add nothing beyond the title.
    if (value instanceof String) {
      String url = (String) value;
      if (HtmlUtils.isUrl(url)) {
        Label hsep = new Label(topComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
        hsep.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // The link row goes into a new two-column composite created on parent rather than on
        // topComposite, with 4 pixels between its columns.
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout(2, false);
        gl.marginTop = 0;
        gl.marginBottom = 0;
        gl.marginWidth = 2;
        gl.horizontalSpacing = 4;
        composite.setLayout(gl);
        composite.setBackground(background);
        ItemPanels.addUrlLink(composite, url, foreground, background);
      }
    } else if (value instanceof EModelElement) {
      Label hsep = new Label(topComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
      hsep.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
      EModelElement element = (EModelElement) value;
      // The element list is nested in topComposite, below the separator.
      new ElementListComposite(topComposite, null, element, true, foreground, background, SWT.NONE);
    } else if (value instanceof Collection) {
      Collection collection = (Collection) value;
      // An empty collection shows neither a separator nor a listing; a non-empty one is rendered
      // into parent by ItemPanels.
      if (!collection.isEmpty()) {
        Label hsep = new Label(topComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
        hsep.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        ItemPanels.addCollection(parent, collection, foreground, background);
      }
    }
  }

}
