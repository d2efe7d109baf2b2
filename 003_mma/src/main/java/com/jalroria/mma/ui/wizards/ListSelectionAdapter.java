/*
 * Turns a selection in the metamodel combo into a metamodel item and passes it to the page.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adapter to handle selection events on the metamodel combo.
 */
class ListSelectionAdapter extends SelectionAdapter
{
  final MetaModelSelectionPage page;

  ListSelectionAdapter( MetaModelSelectionPage page )
  {
    this.page = page;
  }

  public void widgetSelected( SelectionEvent evt )
  {
    // An index of -1 means nothing is selected, so the page is told to clear its metamodel.
    if( page.combo.getSelectionIndex() == -1 )
    {
      page.selectMetaModel( null );
    }
    else
    {
      // The combo index is used directly as an index into the labels array, so both must list
      // labels in the same order; a null label also clears the selection.
      final String item = page.labels[ page.combo.getSelectionIndex() ];
      if( item != null )
      {
        page.selectMetaModel( page.labelToItem.get( item ) );
      }
      else
      {
        page.selectMetaModel( null );
      }
    }
  }
}
