/*
 * Action that jumps to a model element in the tool's explorer view. Its label names the element's
 * kind and the explorer view.
 */
package com.jalroria.mma.ui.views.context;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;

public class NavigateToElementAction
   extends Action
{
   private final EModelElement element;

   public NavigateToElementAction( EModelElement element)
   {
      this.element = ModelElementHelper.unwrapElement( element);
      this.setImageDescriptor( CommonUi.getExplorerKind().getImageDescriptor());

      // The kind is resolved from the element as passed in, while the fallback label uses the
      // unwrapped element's item kind. When a kind is found, its public metaclass (or the kind
      // itself) supplies the name.
      Metaclass kind = ActivationManager.getInstance().getKind( element);
      String itemName = "";
      if (kind == null)
         itemName =  ModelElementAccess.getItemKind( this.element).getLabel();
      else
         itemName = kind.getPublicMetaclassOrSelf().getName();
      this.setText(
         "Navigate to " + itemName + " in " + ToolAccessRegistry.getUIAccess().getExplorerViewName());

      this.setToolTipText( "");
   }

   @Override
   public void run()
   {
      // Does nothing when unwrapping produced no element.
      if (this.element != null)
         ToolAccessRegistry.getUIAccess().selectItemInExplorer( this.element);
   }
}
