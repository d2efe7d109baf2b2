/*
 * Selects every property element that carries the navigableProperty flag, and is offered for kinds
 * whose model has property-like item kinds.
 */
package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

import com.jalroria.mma.ui.common.ImageProvider;

public class AllPropertiesFilter 
   extends AbstractElementFilter
{
   // the view is usable on all kinds supporting properties
   @Override
   public boolean accepts( Metaclass kind)
   {
      // Same test as the inherited supportsKind: a null kind is rejected, otherwise the kind is
      // accepted when its owning model lists property, attribute, association end or port among
      // its item kinds.
      if (kind == null)
         return false;

      Set itemKinds = kind.getOwnerModel().getAllItemKinds();

      boolean supported
         =  itemKinds.contains( UmlItemKinds.PROPERTY)
         || itemKinds.contains( UmlItemKinds.ATTRIBUTE)
         || itemKinds.contains( UmlItemKinds.ASSOCIATION_END)
         || itemKinds.contains( UmlItemKinds.PORT);

      return supported ? true : false;        
   }

   @Override
   public boolean matches( EModelElement element)
   {
      // Elements of other item kinds are rejected before the flag is read.
      if (UmlItemKinds.isProperty( ModelElementAccess.getItemKind( element)))
      {
         return isFlagged( element);
      }
      else
      {
         return false;
      }
   }

   @Override
   public String getLabel()
   {
      return "All Properties";
   }
   
   @Override
   public ImageDescriptor getImageDescriptor()
   {
      return ImageProvider.getItemDescriptor( UmlItemKinds.PROPERTY);
   }
}
