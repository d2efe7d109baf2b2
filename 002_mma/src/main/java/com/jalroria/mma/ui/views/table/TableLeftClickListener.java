/*
 * Turns a primary-button click on a table cell into a selection in the owning view. The cell
 * lookup supplies the hit, and the inherited element and mark fields supply the row and column. A
 * missing mark selects an unknown property labelled with the hit path. Special marks select a
 * metaclass, a metamodel, an element or the mark itself. Ordinary marks select the metaclass's
 * property definition for that mark, and an unknown property is created when the metaclass has
 * none.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.SpecialMarkKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.metamodel.UnknownProperty;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

final class TableLeftClickListener extends CellLocator {

   final ElementTablePanel owner;

   TableLeftClickListener( ElementTablePanel owner, Table table )
   {
      super( owner, table );
      this.owner = owner;
   }


   public void handleEvent( Event event ) {
      TableHitInfo hitInfo = super.findCell( event );
      // Only button 1 counts; other buttons and clicks outside any cell are ignored.
      if ( hitInfo == null || event.button != 1 ) return;
      TableHitInfo info = hitInfo;
      MarkKind markKind = mark;
      Metaclass entry = ModelElementHelper.getWrapperOrFallback( element );
      if ( markKind == null ) {
         // With no mark, the column is identified only by the hit path, which becomes the label of
         // an unknown property on the element's metaclass.
         owner.owningView.setSelectedValue( UnknownProperty.createForLabel(
               entry, info.path ) );

      } else if ( markKind instanceof SpecialMarkKind ) {
         if ( Metaclass.METACLASS_KIND.equals( markKind ) ) {
            owner.owningView.setSelectedKind( entry );
         } else if ( MetaModel.METAMODEL_KIND.equals( markKind ) ) {
            if ( entry == null ) {
               // With no metaclass, the selection holds the placeholder string instead of a
               // metamodel.
               owner.owningView.setSelection( new StructuredSelection( "empty" ) );
            } else {
               owner.owningView.setSelection( new StructuredSelection( entry.getOwnerModel() ) );
            }
         } else if ( MarkKind.PARENT.equals( markKind ) ) {
            // Parent and path cells both select the element recorded in the hit, not the row's
            // element field.
            owner.owningView.setSelectedElement( info.element );
         } else if ( MarkKind.PATH.equals( markKind ) ) {
            owner.owningView.setSelectedElement( info.element );
         } else if ( MarkKind.GUID.equals( markKind ) ) {
            owner.owningView.setSelection( new StructuredSelection( markKind ) );
         } else if ( markKind instanceof SpecialMarkKind ) {
            // Other special marks are resolved to their value and selected according to its type:
            // element, metaclass or metamodel. Anything else, including null, falls back to
            // selecting the mark kind.
            Object targetElement = ModelElementHelper.getMark( element, markKind );
            if ( targetElement instanceof EModelElement ) {
               owner.owningView.setSelectedElement( (EModelElement)targetElement );
            } else if ( targetElement instanceof Metaclass ) {
               owner.owningView.setSelectedKind( (Metaclass)targetElement );
            } else if ( targetElement instanceof MetaModel ) {
               owner.owningView.setSelection( new StructuredSelection( targetElement ) );
            } else {
               owner.owningView.setSelection( new StructuredSelection( markKind ) );
            }
         } else {
            owner.owningView.setSelection( new StructuredSelection( markKind ) );
         }
      } else {
         // Ordinary marks select the metaclass's own property definition, or a generated unknown
         // property when the metaclass defines none for this mark.
         PropertyDefinition targetAttribute = entry.getPropertyByKind( markKind );
         if ( targetAttribute == null ) {
            targetAttribute = UnknownProperty.createForElement( entry, markKind );
         }
         owner.owningView.setSelectedValue( targetAttribute );
      }
   }



}
