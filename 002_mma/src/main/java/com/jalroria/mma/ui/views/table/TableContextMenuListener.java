/*
 * Builds and shows a right-click menu for a single table cell. Once the cell lookup succeeds,
 * metaclass and metamodel cells move the view's selection, and GUID and path cells add copy
 * entries. Ordinary cells add explorer entries for the elements they reference and select the
 * row's element. A delete entry is then added, and the menu runs in its own event loop until it
 * closes and is disposed. The entry handlers are separate listener classes that keep a reference
 * back to this listener.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.SpecialMarkKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import org.eclipse.jface.viewers.StructuredSelection;
import com.jalroria.mma.data.modelaccess.relation.Named;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;

/**
 * handleEvent reads the inherited mark and element fields after calling findCell.
 */
final class TableContextMenuListener extends CellLocator {

   final ElementTablePanel owner;

   TableContextMenuListener( ElementTablePanel owner, Table table )
   {
      super( owner, table );
      this.owner = owner;
   }


   @Override
   protected Point toPoint( Event event ) {
      return table.toControl( event.x, event.y );
   }


   public void handleEvent( Event event ) {
      // No menu appears for clicks outside a cell, or when zero or several rows are selected.
      if ( super.findCell( event ) == null ) return;
      if ( table.getSelection().length != 1 ) return;
      Menu menu = new Menu( table );
      MarkKind markKind = mark;
      if ( markKind instanceof SpecialMarkKind ) {
         Metaclass entry = ModelElementHelper.getWrapperOrFallback( element );
         // Metaclass and metamodel cells add no entries of their own; they only change what the
         // view selects.
         if ( Metaclass.METACLASS_KIND.equals( markKind ) ) {
            owner.owningView.setSelectedKind( entry );
         } else if ( MetaModel.METAMODEL_KIND.equals( markKind ) ) {
            owner.owningView.setSelection( new StructuredSelection( entry.getOwnerModel() ) );
         } else if ( MarkKind.GUID.equals( markKind ) ) {
            // The GUID is the element's URI fragment within its resource; an element outside any
            // resource gives null as the text to copy.
            String guid = element.eResource() == null ? null : element.eResource().getURIFragment( element );
            addCopyItem( menu, "Copy GUID to clipboard", guid, "GUID of the item" );
         } else if ( MarkKind.PATH.equals( markKind ) ) {
            // Uses the data-layer ModelElementHelper, not the imported business-rules one.
            String path = com.jalroria.mma.data.modelaccess.ModelElementHelper.getQualifiedName( element );
            addCopyItem( menu, "Copy complete path to clipboard", path, "path to the item" );
         }
      } else {
         Object cellValue = null;
         try {
            // A failed read leaves cellValue null, so no show entries are added.
            cellValue = ModelElementAccess.getMarkValue( element, markKind );
         } catch ( Exception x ) {}
         // A single-item reference adds one show entry; a multi-item reference adds one entry per
         // distinct element.
         if ( cellValue instanceof EModelElement && MarkType.ITEM.equals( markKind.getType() ) ) {
            addShowItem( menu, (EModelElement)cellValue );
         } else if ( cellValue instanceof Collection
               && MarkType.MULTI_ITEM.equals( markKind.getType() ) )
         {
            // Entries that are not model elements are skipped and duplicates collapse in
            // first-seen order, e.g. [A, B, A, "x"] gives entries for A, then B.
            List list = new ArrayList();
            Object item;
            for ( Iterator i = ( (Collection)cellValue ).iterator(); i.hasNext(); )
               if ( ( item = i.next() ) instanceof EModelElement
                     && !list.contains( item ) )
                  list.add( (EModelElement)item );

            for ( Iterator i = list.iterator(); i.hasNext(); )
               addShowItem( menu, (EModelElement)i.next() );

         }
         // Ordinary cells also select the row's element in the view; special cells do not.
         owner.owningView.setSelectedElement( element );
      }
      // The delete entry is offered for every kind of cell, unless the unwrapped element is Named.
      addDeleteItem( menu, element );
      if ( menu != null ) {
         menu.setLocation( event.x, event.y );
         menu.setVisible( true );
         // This nested event loop makes handleEvent return only after the menu closes; disposing
         // the menu afterwards means a fresh one is built on each click.
         while ( !menu.isDisposed() && menu.isVisible() )
            if ( !table.getDisplay().readAndDispatch() ) table.getDisplay().sleep();
         menu.dispose();
      }
   }


   /**
    * elementType is the description handed on with the copied text, e.g. "GUID of the item".
    */
   private void addCopyItem( Menu menu, String actionLabel, String clipboardText,
         String elementType )
   {
      MenuItem menuItem = new MenuItem( menu, SWT.PUSH );
      menuItem.setImage( Icons.copyIcon.getImage() );
      menuItem.setText( actionLabel );
      menuItem.addSelectionListener( new CopyClipboardListener( this, menu, clipboardText,
            elementType ) );
   }


   private void addShowItem( Menu menu, EModelElement modelElement ) {
      MenuItem menuItem = new MenuItem( menu, SWT.PUSH );
      menuItem.setImage( CommonUi.getExplorerKind().getImage() );
      // Produces text such as "Show in <explorer view name>: <element description>".
      menuItem.setText( "Show in "
            + ToolAccessRegistry.getUIAccess().getExplorerViewName() + ": "
            + ModelElementHelper.describeElement( modelElement ) );
      menuItem.addSelectionListener( new ShowInExplorerListener( this, modelElement ) );
   }


   private void addDeleteItem( Menu menu, EModelElement modelElement ) {
      // The delete entry and its handler work on the unwrapped element, not on the element taken
      // from the table.
      EModelElement element = com.jalroria.mma.data.modelaccess.ModelElementHelper.unwrapElement( modelElement );
      // Elements of type Named get no delete entry.
      if ( element instanceof Named ) return;
      MenuItem menuItem = new MenuItem( menu, SWT.PUSH );
      menuItem.setImage( Icons.deleteIcon.getImage() );
      menuItem.setText( "Delete the "
            + ModelElementHelper.describeElement( element ) );
      menuItem.addSelectionListener( new DeleteElementListener( this, element ) );
   }

}
