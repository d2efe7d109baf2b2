/*
 * Keeps the element it was built for as its title and reports itself as selection-based. A
 * selection inside the model is accepted after a call to rebuild, which does nothing here. Any
 * other selection returns an error message. isValid reports the transitive flag given to the
 * constructor.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.matrix.activation.AbstractActivationSource;

import org.eclipse.emf.ecore.EModelElement;

abstract class ActivationMatrixJob
   extends AbstractActivationSource {
   /**
    * Package-visible so that subclasses such as ActivityFlowsMatrix can build their matrix from
    * it.
    */
   EModelElement element;
   private final boolean transitive;

   @Override
   public Object getActivation() {
      return null;
   }

   @Override
   public boolean isSelectionBased() {
      return true;
   }

   public ActivationMatrixJob(EModelElement parent, boolean transitive) {
      element = parent;
      this.transitive = transitive;
   }

   @Override
   public String validateSelection(EModelElement object) {
      if (ModelHelper.isInModel(object)) {
         rebuild();
         return null;
      }
      // For an unhandled kind a generic message is returned. Otherwise the kind's label is named,
      // as in "The selected <label> is not within an activation."
      ItemKind kind = ModelElementAccess.getItemKind(object);
      if (ItemKind.UNHANDLED_ITEM.equals(kind)) {
         return "The selected item is not within an activation.";
      }
      return new StringBuilder()
         .append("The selected ")
         .append(kind.getLabel())
         .append(" is not within an activation.")
         .toString();
   }

   @Override
   public boolean isValid() {
      return transitive;
   }

   @Override
   public void rebuild() {}

   @Override
   public Object getTitle() {
      return element;
   }
}
