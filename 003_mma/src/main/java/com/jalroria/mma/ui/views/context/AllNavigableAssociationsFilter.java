/*
 * Selects properties that carry the navigableProperty flag and an association mark. For such a
 * property it builds a relation object that joins the association, the property's semantic element
 * and the element its type mark points to. getRelatedElement calls matches first and only then
 * assembles the relation.
 */
package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

import com.jalroria.mma.ui.common.Icons;

public class AllNavigableAssociationsFilter 
   extends AbstractElementFilter
{
   // the view is usable on all kinds supporting properties
   @Override
   public boolean accepts( Metaclass kind)
   {
      return supportsKind( kind);
   }

   @Override
   public EModelElement getRelatedElement( EModelElement element)
   {
      if (matches( element))
      {
         EModelElement owningType = ModelElementAccess.getSemanticElement( element);
         // The three parts come from separate lookups. If any one is missing, no relation is built
         // and null is returned, just as for non-matching elements.
         EModelElement navigableEnd = ModelElementAccess.getMarkElement( element, UmlMarkRegistry.typeRelation);
         EModelElement association = ModelElementAccess.getMarkElement( element, UmlMarkRegistry.associationRelation);

         if (owningType == null || association == null || navigableEnd == null)
            return null; 

         return new ElementRelation( association, owningType, navigableEnd);
      }
      else
      {
         return null;
      }
   }

   @Override
   public boolean matches( EModelElement element)
   {
      if (UmlItemKinds.isProperty( ModelElementAccess.getItemKind( element)))
      {
         try
         {
            Object assocType = ModelElementAccess.getMarkValue(
               element, UmlMarkRegistry.associationRelation);
            // Both conditions are needed: the flag alone, or an association mark without the flag,
            // gives no match.
            if (isFlagged( element) && assocType != null)
            {
               return true;
            }
            else
            {
               return false;
            }
         }
         catch (Exception ex)
         {
            return false;
         }
      }
      else
      {
         return false;
      }
   }

   @Override
   public String getLabel()
   {
      return "All Navigable Associations";
   }
   
   @Override
   public ImageDescriptor getImageDescriptor()
   {
      return Icons.NAVIGABLE_ASSOCIATIONS.getImageDescriptor();
   }
}
