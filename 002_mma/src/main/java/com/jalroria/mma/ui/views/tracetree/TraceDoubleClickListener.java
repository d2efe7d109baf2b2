/*
 * Double-clicking a trace tree node reveals its element in the modelling tool's explorer, after
 * resolving it through the item panels helper.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.context.ItemPanels;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

class TraceDoubleClickListener implements IDoubleClickListener {

   final TraceTreePanel owner;

   TraceDoubleClickListener( TraceTreePanel owner )
   {
      this.owner = owner;
   }


   public void doubleClick( DoubleClickEvent event ) {
      TraceNode node = owner.getSelectedNode();
      // Double-clicks with no selected node, or on a node without an element, do nothing.
      if ( node == null ) return;
      if ( node.getElement() == null ) return;
      ToolAccessRegistry.getUIAccess().selectItemInExplorer( ItemPanels.resolveElement( node.getElement() ), false );
   }
}
