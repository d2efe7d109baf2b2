/*
 * Broad filter offered for every kind. It takes flagged properties, any element in the relation
 * category, and parameters.
 */
package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

import com.jalroria.mma.ui.common.Icons;

public class AllReferencesFilter
   extends AbstractElementFilter
{
   @Override
   public boolean matches( EModelElement element)
   {
      // The checks run in order, so a property is decided by its flag alone; an unflagged property
      // returns false here and never reaches the later cases.
      if (UmlItemKinds.isProperty( ModelElementAccess.getItemKind( element)))
      {
         return isFlagged( element);
      }
      else if (ItemKindCategory.RELATION.equals( ModelElementAccess.getItemKind( element).getCategory()))
      {
         return true;
      }
      else if ((UmlItemKinds.PARAMETER.equals( ModelElementAccess.getItemKind( element))))
      {
         return true;
      }
      return false;
   }

   @Override
   public String getLabel()
   {
      return "All References";
   }
   
   @Override
   public ImageDescriptor getImageDescriptor()
   {
      return Icons.REFERENCES.getImageDescriptor();
   }
}
