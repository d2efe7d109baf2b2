/*
 * Relationship view content that forwards both directions to the shared unidirectedRelations
 * instance of ModelReferenceFilter, so it returns whatever sets that instance returns rather than
 * using its own inherited traversal.
 */
package com.jalroria.mma.ui.views.context;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.common.Icons;

public class RelationshipsViewContent
   extends FilteredViewContent
{
   public RelationshipsViewContent()
   {
      super( "All Relationships", Icons.RELATIONSHIPS.getImageDescriptor());
   }

   @Override
   public Set getOutgoing( EModelElement element)
   {
      return
      	ModelReferenceFilter.unidirectedRelations.getOutgoing( element);
   }

   @Override
   public Set getIncoming( EModelElement element)
   {
      return
      	ModelReferenceFilter.unidirectedRelations.getIncoming( element);
   }
}
