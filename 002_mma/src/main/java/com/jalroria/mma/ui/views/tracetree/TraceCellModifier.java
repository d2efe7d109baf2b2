/*
 * Cell modifier for the trace tree that never allows editing and uses the edit check as a
 * selection hook. When the viewer asks whether a cell can be modified, the clicked node's element
 * is selected through the owner, and then false is returned.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;

import org.eclipse.jface.viewers.ICellModifier;

class TraceCellModifier implements ICellModifier {

   final SelectionProviderBase owner;

   TraceCellModifier( SelectionProviderBase owner )
   {
      this.owner = owner;
   }


   public void modify( Object obj, String property, Object value ) {} // readonly


   public Object getValue( Object obj, String property ) {
      return ""; // readonly
   }


   public boolean canModify( Object obj, String property ) {
      if ( obj instanceof ElementNode ) {
         ElementNode treeNode = (ElementNode)obj;
         // In the Reference column an element node selects its model element; every other column
         // selects its display element.
         if ( "Reference".equals( property ) ) {
            owner.selectModelElement( treeNode.getModelElement() );
         } else {
            owner.selectModelElement( treeNode.getDisplayElement() );
         }
      } else if ( obj instanceof NodeGroup ) {
         // Group nodes select their element as an entry.
         owner.selectEntry( ( (NodeGroup)obj ).getElement() );
      }
      return false; // readonly
   }
}
