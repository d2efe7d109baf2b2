/*
 * View content for interface connections. Outgoing entries are the interfaces the element uses and
 * incoming entries the realized usages, both collected by InterfaceRelations.
 */
package com.jalroria.mma.ui.views.context;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.traversal.InterfaceRelations;
import com.jalroria.mma.ui.common.Icons;

public class InterfaceConnectionsViewContent
   extends FilteredViewContent
{
   public InterfaceConnectionsViewContent()
   {
      super( "All Interface Connections", Icons.INTERFACE_CONNECTIONS.getImageDescriptor());
   }
   
   @Override
   public Set getOutgoing( EModelElement element)
   {
      // The collectors add into the set passed in, so a new set is made for each call.
      Set uses = new HashSet();      
      InterfaceRelations.collectUsedInterfaces( element, uses);
      return uses;   
   }

   @Override
   public Set getIncoming( EModelElement element)
   {
      Set dependents = new HashSet();
      InterfaceRelations.collectRealizedUsages( element, dependents);
      return dependents;
   }
}
