/*
 * Edits one property on every selected element at once. It reads the value the elements share to
 * prefill an edit dialog, and on confirmation writes the new value to all of them and rebuilds the
 * owning table panel. The menu text given to the superclass is the label of the property's mark
 * kind.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.selection.EditPropertyValueDialog;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class EditValueAction extends ChartLaunchAction {

   final ElementTablePanel owner;
   private final PropertyDefinition element;

   EditValueAction( ElementTablePanel owner, Shell shell, PropertyDefinition element,
         Set selection )
   {
      super( shell, selection, element.getMarkKind().getLabel(), null );
      this.owner = owner;
      this.element = element;
   }


   @Override
   public void run() {
      if ( EditPropertyValueDialog.checkEditable( element ) ) return;
      Metaclass item = element.getMetaclass();
      // When the selected elements disagree, the dialog opens with null instead of any one of
      // their values.
      Object value = readCommonValue( selection, element.getMarkKind() );

      EditPropertyValueDialog dialog = new EditPropertyValueDialog( shell, selection, item
            .getItemKind(), element, value );
      dialog.open();
      // Cancelling the dialog leaves both the model and the table untouched.
      if ( dialog.isConfirmed() ) {
         Object newValue = dialog.getValue();
         ModelElementAccess.setMarkValues( selection, element.getMarkKind(), newValue );
         // Reset rebuilds the panel from its current element and source, so the table shows the
         // values just written.
         owner.reset( owner.currentElement, owner.elementSource );
      }
   }


   // Returns the value shared by all elements, or null if the values differ
   private Object readCommonValue( Set set, MarkKind mark ) {
      try {
         // newValue marks the first element; its value becomes the reference that every later
         // value must equal.
         boolean newValue = true;
         Object commonValue = null;
         Iterator iterator = set.iterator();
         while ( iterator.hasNext() ) {
            EModelElement element = (EModelElement)iterator.next();
            Object value = ModelElementAccess.getMarkValue( element, mark );
            if ( newValue ) {
               commonValue = value;
               newValue = false;
            } else if ( commonValue == null || !commonValue.equals( value ) ) {
               return null;
            }
         }
         return commonValue;
      } catch ( Exception x ) {
         return null;
      }
   }


   /**
    * Gives the property's own name, unlike the menu text, which is the mark kind's label.
    */
   String getLabel() {
      return element.getName();
   }
}
