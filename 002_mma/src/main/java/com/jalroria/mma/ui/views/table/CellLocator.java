/*
 * Abstract SWT listener base that maps a mouse event to the table cell under it. It reports the
 * row's element and the label of that column's mark, and caches the element, mark and label in
 * protected fields for later use.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.MarkKind;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

abstract class CellLocator
  implements Listener
{
  final ElementTablePanel tableView_;
  protected final Table table;
  protected EModelElement element;
  protected String columnName;
  protected MarkKind mark;

  CellLocator(ElementTablePanel panel, Table t)
  {
    this.tableView_ = panel;
    this.table = t;
  }

  protected Point toPoint(Event e) {
    return new Point(e.x, e.y);
  }

  /**
   * Scans from the first visible row to the last, across every column, testing each cell's bounds
   * against the event point; returns null when no cell contains it.
   */
  protected TableHitInfo findCell(Event ev) {
    int columns = this.table.getColumnCount();
    Point pt = toPoint(ev);
    for (int i = this.table.getTopIndex(); i < this.table.getItemCount(); i++) {
      TableItem item = this.table.getItem(i);
      for (int col = 0; col < columns; col++) {
        if (item.getBounds(col).contains(pt)) {
          this.element = ((EModelElement)item.getData());
          try {
            // A column past the end of the panel's marks list throws, so the search moves on, with
            // element already set to that row.
            this.mark = (MarkKind)this.tableView_.marks.get(col);
            this.columnName = this.mark.getLabel();
            return new TableHitInfo(this.element, this.columnName);
          }
          catch (IndexOutOfBoundsException ex) {
            // column has no key; keep searching
          }
        }
      }
    }
    return null;
  }
}
