/*
 * Selects property elements whose aggregation mark reads as composite, and is offered only for
 * kinds whose model has property-like item kinds.
 */
package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

import com.jalroria.mma.ui.common.Icons;

public class AllCompositionPropertiesFilter 
   extends AbstractElementFilter
{
   // the view is usable on all kinds supporting properties
   @Override
   public boolean accepts( Metaclass kind)
   {
      return supportsKind( kind);
   }

   @Override
   public boolean matches( EModelElement element)
   {
      // Non-property elements never match, so the mark lookup is only attempted on properties.
      if (UmlItemKinds.isProperty( ModelElementAccess.getItemKind( element)))
      {
         try
         {
            Object aggregationType = ModelElementAccess.getMarkValue( element, UmlMarkRegistry.aggregationProperty);
            // The raw mark value is turned into its display text first, so the comparison below is
            // made against that text rather than the stored value.
            aggregationType = ModelElementAccess.toDisplayText( aggregationType, UmlMarkRegistry.aggregationProperty, ""); 
            return "composite".equals( aggregationType);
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
      return "All Composition Properties";
   }
   
   @Override
   public ImageDescriptor getImageDescriptor()
   {
      return Icons.COMPOSITIONS.getImageDescriptor();
   }
}
