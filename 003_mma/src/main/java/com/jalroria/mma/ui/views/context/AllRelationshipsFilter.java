/*
 * Matches exactly the elements whose item kind belongs to the relation category. It keeps the
 * accept-every-kind default, so it is offered for all kinds.
 */
package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

import com.jalroria.mma.ui.common.Icons;

public class AllRelationshipsFilter 
   extends AbstractElementFilter
{
   @Override
   public boolean matches( EModelElement element)
   {
      // The item kind is used directly, so the element must have one.
      return ItemKindCategory.RELATION.equals( ModelElementAccess.getItemKind( element).getCategory());
   }

   @Override
   public String getLabel()
   {
      return "All Relationships";
   }
   
   @Override
   public ImageDescriptor getImageDescriptor()
   {
      return Icons.RELATIONSHIPS.getImageDescriptor();
   }
}
