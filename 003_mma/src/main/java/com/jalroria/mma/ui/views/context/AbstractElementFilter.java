/*
 * Base for the context-view filters. It accepts every metaclass by default and gives subclasses
 * two helpers: one tells whether a kind's owning model offers property-like item kinds, the other
 * reads an element's navigableProperty boolean mark.
 */
package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public abstract class AbstractElementFilter
   extends AbstractItemFilter
{
   /**
    * By default the filter applies to every kind, including null; subclasses narrow this.
    */
   public boolean accepts( Metaclass kind)
   {
      return true;
   }

   protected final boolean supportsKind( Metaclass kind)
   {
      if (kind == null)
         return false;

      Set itemKinds = kind.getOwnerModel().getAllItemKinds();

      if (itemKinds.contains( UmlItemKinds.PROPERTY)
         || itemKinds.contains( UmlItemKinds.ATTRIBUTE)
         || itemKinds.contains( UmlItemKinds.ASSOCIATION_END)
         || itemKinds.contains( UmlItemKinds.PORT))
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   protected final boolean isFlagged( EModelElement element)
   {
      if (ModelElementAccess.getBooleanMark( element, UmlMarkRegistry.navigableProperty))
         return true;
      else
         return false;
   }
}
