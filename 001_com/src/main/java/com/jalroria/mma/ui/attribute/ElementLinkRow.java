package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * Wraps controls required for displaying a single element link in a {@link MultiValueEditor}.
 */
class ElementLinkRow implements ControlWrapper {

   /** The icon image indicating the element's type. */
   private final Label iconLabel;

   /** The link showing the label of the element. */
   private final Link link;
   
   final MultiValueEditor owner;
   
   /**
    * Constructs a new row containing a single element link in a {@link MultiValueEditor}.
    * @param owner Editor that owns the row.
    * @param composite Parent composite.
    * @param element Element that the link leads to.
    */
   ElementLinkRow(MultiValueEditor owner, Composite composite, EModelElement element) {
      this.owner = owner;
      // The parent composite takes the owner's background so the row blends into the editor.
      composite.setBackground(owner.background);
      iconLabel = new Label(composite, SWT.NONE);
      iconLabel.setImage(ImageRegistry.getImage(iconLabel.getDisplay(), element));
      iconLabel.setBackground(owner.background);
      
      link = new Link(composite, SWT.NONE);
      link.setBackground(owner.background);
                 
      // No link text for a null element.
      if (element != null) {
         link.addSelectionListener(new ExplorerSelectionListener(this));
         // Build the link. Remove mnemonics to display ampersands correctly.
         String linkText = HtmlUtils.escapeAmpersand("<a>" + ModelLabels.getElementLabel(element) + "</a>");
         link.setText(linkText);
      }
   }

   @Override
   public void setBackground(Color color) {
      // The color argument is not used; the parent and both controls always take the owner's
      // background. Only the link's disposal is checked, and the icon is updated along with it.
      owner.parent.setBackground(owner.background);
      if (!link.isDisposed()) {
         iconLabel.setBackground(owner.background);
         link.setBackground(owner.background);
      }
   }

   @Override
   public void setVisible(boolean visible) {
      iconLabel.setVisible(visible);
      link.setVisible(visible);
   }

   /** Wraps the link as control. */
   @Override
   public Control getControl() {
      // Only the link is exposed. The icon label is reached solely through setVisible and
      // setBackground.
      return link;
   }
}
