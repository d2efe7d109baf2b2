/*
 * Menu-item listener that opens the property table and fills it with a matrix cell's elements. The
 * set is expanded through the owner's expandElements at click time, so DerivedRelation,
 * ElementRelation and DiagramEdge entries appear in their expanded form.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PropertyTableSelectListener extends SelectionAdapter {

  // matrix property table listener
  PropertyTableSelectListener(final MatrixContextMenu owner, final Set elements) {
    this.owner = owner;
    this.elements = elements;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    PropertyTableView.open();
    final Set set = owner.expandElements(elements);
    PropertyTableView.instance.showItems(null, set, null);
  }

  final MatrixContextMenu owner;
  private final Set elements;
}
