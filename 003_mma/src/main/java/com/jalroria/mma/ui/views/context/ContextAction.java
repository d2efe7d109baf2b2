/*
 * Toolbar or menu action that registers itself with its contribution manager on creation. It stays
 * disabled until update computes a non-null value from the current selection; subclasses supply
 * that computation.
 */
package com.jalroria.mma.ui.views.context;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class ContextAction
   extends Action
{
   private Object value;

   public ContextAction(
      IContributionManager parent, String text, ImageDescriptor image, String toolTip)
   {
      this.setImageDescriptor( image);
      this.setText( text);
      this.setToolTipText( toolTip);
      this.setEnabled( false);
      parent.add( this);
   }

   public Object getValue()
   {
      return value;
   }
   
   /**
    * @return can be <code>null</code>
    */
   protected abstract Object computeValue( Object selection);

   public void update( Object selection)
   {
      // The value is kept, so getValue returns what the last update produced.
      value = computeValue( selection);
      setEnabled( value != null);
   }
}
