/*
 * Shows a list value that holds a single model element as two controls in the editor's value area:
 * an icon label with the element's model image, and a link with its display name. Clicking the
 * link asks the UI access to select that element in the explorer. getControl hands out only the
 * link, while setVisible shows or hides both controls together.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.util.TextFormatter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * Written from its callers (ListValueEditor): a list holding one model element, shown as its icon and a link that
 * selects the element in the model explorer.
 */
class ElementValueView extends ValueView {

   private final Label iconLabel;
   private final Link link;

   ElementValueView(ListValueEditor editor, Composite valueArea, final EModelElement element) {
      iconLabel = new Label(valueArea, SWT.NONE);
      iconLabel.setImage(ImageProvider.getModelImage(valueArea.getDisplay(), element));
      link = new Link(valueArea, SWT.NONE);
      // The whole display name sits inside the anchor tags, so all of it is clickable, and the
      // marked-up text goes through TextFormatter.format before it is shown.
      link.setText(TextFormatter.format("<a>" + ModelElementHelper.getDisplayName(element) + "</a>"));
      link.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
            // The listener captures the final constructor parameter, so each link always selects
            // the element it was built for.
            ToolAccessRegistry.getUIAccess().selectItemInExplorer(element);
         }
      });
   }

   @Override
   Control getControl() {
      return link;
   }

   @Override
   void setVisible(boolean visible) {
      iconLabel.setVisible(visible);
      link.setVisible(visible);
   }
}
