/*
 * Connects SWT focus and dispose events of an editor's widgets to a set of ModelListeners and to
 * the editor's store-and-commit cycle. Gaining focus sends each listener the editor's item and the
 * owning panel's marks. Losing focus or disposal calls removeElement with the widget's
 * PropertyDefinition data, stores the value, commits when dirty and clears dirty. Only focus loss
 * then notifies the host through fireChanged, and only disposal checks shouldCommit.
 */
package com.jalroria.mma.ui.editor;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.ui.common.ModelListener;

public class EditorEventListener implements DisposeListener, FocusListener {

   final AbstractValueEditor owner;
   /**
    * Untyped set whose entries are cast to ModelListener when iterated.
    */
   private final Set listeners;

   EditorEventListener(AbstractValueEditor owner, Set listeners) {
      this.owner = owner;
      this.listeners = listeners;
   }

   public void focusGained(FocusEvent focusEvent) {
      notifyFocusGained();
   }

   public void focusLost(FocusEvent focusEvent) {
      fireItemChanged((PropertyDefinition) focusEvent.widget.getData());
   }

   public void widgetDisposed(DisposeEvent disposeEvent) {
      Object data = disposeEvent.widget.getData();

      if (data instanceof PropertyDefinition) {
         Iterator it = listeners.iterator();

         while (it.hasNext()) {
            ModelListener listener = (ModelListener) it.next();

            listener.removeElement((PropertyDefinition) data);
         }
      }

      // Stored even when not dirty, so the reference matches the widget before it goes away.
      owner.storeValue();

      if (owner.dirty) {
         if (owner.shouldCommit()) {
            owner.commitValue();
         }

         owner.dirty = false;
      }
   }

   void fireItemChanged(PropertyDefinition fromItem) {
      Iterator it = listeners.iterator();

      while (it.hasNext()) {
         ModelListener listener = (ModelListener) it.next();

         listener.removeElement(fromItem);
      }

      owner.storeValue();

      if (owner.dirty) {
         owner.commitValue();

         owner.dirty = false;
      }

      owner.fireChanged();
   }

   void notifyFocusGained() {
      Set blocks = owner.owner.getMarks();

      Iterator it = listeners.iterator();

      while (it.hasNext()) {
         ModelListener listener = (ModelListener) it.next();

         listener.updateSelection(owner.getItem(), blocks);
      }
   }
}
