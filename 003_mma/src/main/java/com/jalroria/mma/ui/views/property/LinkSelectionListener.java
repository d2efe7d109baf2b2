/*
 * Reacts to a click on the metaclass link in the property view header by passing that link's
 * metaclass to the guidance view. PropertyView creates one listener for each header it builds,
 * bound to the metaclass shown there.
 */
package com.jalroria.mma.ui.views.property;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.guidance.GuidanceView;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for link selections.
 */
class LinkSelectionListener implements SelectionListener {

		final PropertyView owner;

      private final Metaclass item;

      LinkSelectionListener(PropertyView view, Metaclass metaclassDefnition) {
         this.owner = view;
         this.item=metaclassDefnition;
      }

      /**
       * {@inheritDoc}
       */
      public void widgetDefaultSelected(SelectionEvent e) {
         //Do nothing
      }

      /**
       * {@inheritDoc}
       */
      public void widgetSelected(SelectionEvent e) {
         //Shows the description in the GuidanceView
         GuidanceView view=GuidanceView.findView();
         // findView can return null, for example when no guidance view is open, and the click is
         // then ignored.
         if(view!=null){
            view.refresh(item);

         }
      }

}
