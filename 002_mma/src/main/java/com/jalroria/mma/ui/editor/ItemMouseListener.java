/*
 * Handles mouse-down on the editor's status icon when the context has an element. For each focus
 * target it sends onItemSelected with every MarkProblem that ActivationManager reports as
 * referencing that element and whose mark kind matches the editor's item. Double-click and
 * mouse-up do nothing.
 */
package com.jalroria.mma.ui.editor;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.problems.MarkProblem;
import com.jalroria.mma.ui.common.ModelListener;

class ItemMouseListener implements MouseListener {

   final AbstractValueEditor owner;

   ItemMouseListener(AbstractValueEditor owner) {
      this.owner = owner;
   }

   public void mouseDoubleClick(MouseEvent e) {
   }

   public void mouseDown(MouseEvent e) {
      if (owner.context.getElement() != null) {
         Iterator itControls = owner.context.getFocusTargets().iterator();

         while (itControls.hasNext()) {
            ModelListener listener = (ModelListener) itControls.next();

            // Looked up again for each focus target inside the outer loop.
            Collection renderers = ActivationManager.getInstance().getReferencingElements(owner.context.getElement());

            Iterator it = renderers.iterator();

            while (it.hasNext()) {
               Object rendererCycle = it.next();

               if (rendererCycle instanceof MarkProblem) {
                  MarkProblem rendererProblem = (MarkProblem) rendererCycle;

                  if (owner.item.getMarkKind().equals(rendererProblem.getMarkKind())) {
                     listener.onItemSelected(rendererProblem);
                  }
               }
            }
         }
      }
   }

   public void mouseUp(MouseEvent e) {
   }
}
