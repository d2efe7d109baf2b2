/*
 * View content for composition links. Outgoing entries are the element's composite properties and
 * incoming entries its composite association ends, both gathered by inherited traversal helpers.
 */
package com.jalroria.mma.ui.views.context;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.ui.common.Icons;

public class CompositionsViewContent
   extends FilteredViewContent
{
   public CompositionsViewContent()
   {
      super( "All Compositions", Icons.COMPOSITIONS.getImageDescriptor());
   }
   
   @Override
   public Set getOutgoing( EModelElement element)
   {
      // A fresh set is made for each call, so callers may keep or change the result.
      Set compositeProperties = new HashSet();
      super.addCompositeProperties( compositeProperties, element);
      return compositeProperties;   
   }

   @Override
   public Set getIncoming( EModelElement element)
   {
      Set compositions = new HashSet();
      super.addCompositeAssociationEnds( compositions, element);
      return compositions;
   }
}
