/*
 * View content for generalizations, shown with the generalization item icon. Outgoing entries come
 * from the inherited addGeneralizations helper and incoming ones from addGeneralizationRelations.
 */
package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.ui.common.ImageProvider;

public class GeneralizationsViewContent
   extends FilteredViewContent
{
   public GeneralizationsViewContent()
   {
      super( "All Generalizations", ImageProvider.getItemDescriptor( UmlItemKinds.GENERALIZATION));
   }

   @Override
   public Set getOutgoing( EModelElement element)
   {
      // Each call fills a new set, so results never carry over between elements and duplicates
      // collapse.
      Set generalizations = new HashSet();
      super.addGeneralizations( generalizations, element);
      return generalizations;
   }

   @Override
   public Set getIncoming( EModelElement element)
   {
      Set generalizations = new HashSet();
      super.addGeneralizationRelations( generalizations, element);
      return generalizations;
   }
}
