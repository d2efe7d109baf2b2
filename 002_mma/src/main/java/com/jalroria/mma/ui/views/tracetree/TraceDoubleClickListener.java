package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

class TraceDoubleClickListener implements IDoubleClickListener {

   final TraceTreePanel owner;

   TraceDoubleClickListener( TraceTreePanel owner )
   {
      this.owner = owner;
   }


   /**
    * Reveals the node's display element in the explorer, after the info panel resolves it.
    * Double-clicks with no selected node, or a node without a display element, do nothing.
    */
   public void doubleClick( DoubleClickEvent event ) {
      TraceNode2 node = owner.getSelectedNode();
      if ( node == null ) return;
      if ( node.getDisplayElement() == null ) return;
      ToolAccessRegistry.getUIAccess().selectItemInExplorer( owner.infoPanel.resolveElement( node.getDisplayElement() ), false );
   }
}
