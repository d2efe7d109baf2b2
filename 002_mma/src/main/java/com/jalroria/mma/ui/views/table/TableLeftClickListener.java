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

/**
 * Maps a primary-button click on a cell to a selection in the view. The selection is the cell's
 * property, entry, group, element or mark kind, depending on the column.
 */
final class TableLeftClickListener extends CellLocator {

   final ItemTablePanel owner;

   TableLeftClickListener( ItemTablePanel owner, Table table )
   {
      super( owner, table );
      this.owner = owner;
   }


   public void handleEvent( Event event ) {
      TableHitInfo hitInfo = super.findCell( event );
      // Clicks outside cells and clicks with other buttons are ignored.
      if ( hitInfo == null || event.button != 1 ) return;
      TableHitInfo info = hitInfo;
      MarkKind markKind = owner.model.getMarkKindOf( info.element, info.path );
      Metaclass entry = ModelElementHelper.getWrapperOrFallback( element );
      // A column with no known mark kind is shown as an unknown property labelled by the column
      // path.
      if ( markKind == null ) {
         owner.viewPart.selectMark( UnknownProperty.createForLabel(
               entry, info.path ) );

      } else if ( markKind instanceof SpecialMarkKind ) {
         if ( Metaclass.ITEM_MARK_KIND.equals( markKind ) ) {
            owner.viewPart.selectEntry( entry );
         } else if ( MetaModel.GROUP_MARK_KIND.equals( markKind ) ) {
            // With no wrapper, a placeholder selection stands in for the group.
            if ( entry == null ) {
               owner.viewPart.setSelection( new StructuredSelection( "empty" ) );
            } else {
               owner.viewPart.selectRecord( entry.getOwnerModel() );
            }
         } else if ( MarkKind.PARENT.equals( markKind ) ) {
            owner.viewPart.selectModelElement( info.element );
         } else if ( MarkKind.PATH.equals( markKind ) ) {
            owner.viewPart.selectModelElement( info.element );
         } else if ( MarkKind.GUID.equals( markKind ) ) {
            owner.viewPart.selectMarkKind( markKind );
         } else if ( markKind instanceof SpecialMarkKind ) {
            Object targetElement = ModelElementHelper.getMark( element, markKind );
            if ( targetElement instanceof EModelElement ) {
               owner.viewPart.selectModelElement( (EModelElement)targetElement );
            } else if ( targetElement instanceof Metaclass ) {
               owner.viewPart.selectEntry( (Metaclass)targetElement );
            } else if ( targetElement instanceof MetaModel ) {
               owner.viewPart.selectRecord( (MetaModel)targetElement );
            } else {
               owner.viewPart.selectMarkKind( markKind );
            }
         } else {
            owner.viewPart.selectMarkKind( markKind );
         }
      } else {
         // Mark kinds the entry does not define are shown through an UnknownProperty. That way
         // selectMark always receives a value.
         PropertyDefinition targetAttribute = entry.findProperty( markKind );
         if ( targetAttribute == null ) {
            targetAttribute = UnknownProperty.createForElement( entry, markKind );
         }
         owner.viewPart.selectMark( targetAttribute );
      }
   }



}
