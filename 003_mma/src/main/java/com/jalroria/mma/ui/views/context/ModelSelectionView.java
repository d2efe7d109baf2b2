/*
 * Base view that acts only as a source of selection events. Its typed setters wrap a model
 * element, set, kind, problem or property definition in a structured selection and push it to the
 * registered listeners; reading the selection back is not supported.
 */
package com.jalroria.mma.ui.views.context;

import java.util.Set;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.part.ViewPart;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;

public abstract class ModelSelectionView
   extends ViewPart 
   implements ISelectionProvider
{
   /**
    * Listeners are notified from a snapshot array, so they may add or remove listeners while an
    * event is being delivered.
    */
   private final ListenerList selectionListeners;

   public ModelSelectionView()
   {
      this.selectionListeners = new ListenerList();      
   }

   public void addSelectionChangedListener( ISelectionChangedListener listener)
   {
      this.selectionListeners.add( listener);
   }
   
   /**
    * Always returns a new selection holding the string "empty", whatever was last fired.
    */
   public ISelection getSelection()
   {
      // we do not support retrieving 
      // a selection just emit events
      return new StructuredSelection( "empty");
   }
   
   public void removeSelectionChangedListener( ISelectionChangedListener listener)
   {
      this.selectionListeners.remove( listener);
   }
   
   public void setSelection( ISelection selection)
   {
      // Unlike the typed setters, this fires the given selection as is, with no null check.
      fireSelectionChanged( new SelectionChangedEvent( this, selection));   
   }

   public void setSelectedElement( EModelElement element)
   {
      selectObject( element);            
   }

   public void setSelectedItems( Set items)
   {
      selectObject( items);      
   }

	public void setSelectedSet( Set kinds)
	{
	   selectObject( kinds);
	}

	public void setSelectedKind( Metaclass type)
	{
	   selectObject( type);
	}
   
   private void selectObject( Object selectionObject)
   {
      // A null object is dropped without an event, so these setters cannot be used to clear a
      // selection.
      if (selectionObject != null)
         fireSelectionChanged( 
            new SelectionChangedEvent( this, 
               new StructuredSelection( selectionObject)));
   }

   public void setSelectedCriteria( Problem rule)
   {
      if (rule != null)
         fireSelectionChanged( 
            new SelectionChangedEvent( this, 
               new StructuredSelection( rule)));
   }

   public void setSelectedValue( PropertyDefinition legalValue)
   {
      if (legalValue != null)
         fireSelectionChanged( 
            new SelectionChangedEvent( this, 
               new StructuredSelection( legalValue)));
   }

   private void fireSelectionChanged( 
      final SelectionChangedEvent selectionEvent)
   {
      Object[] listeners = this.selectionListeners.getListeners();
      // Delivery happens on the calling thread, in registration order.
      for (int i = 0; i < listeners.length; ++i)
         ((ISelectionChangedListener) listeners[i])
            .selectionChanged( selectionEvent);
   }
}
