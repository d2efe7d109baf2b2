/*
 * Base class for the matrix table's mouse listeners: findCell maps an event point to the table
 * cell under it. It records the row and column elements in fields that subclasses and the path
 * search job read afterwards.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

abstract class TableMouseListener implements Listener {
    protected final Table table; protected EModelElement rowElement;

    protected EModelElement columnElement;

    final MatrixPanel panel;

    TableMouseListener(MatrixPanel panel,Table table)
    {
        super();
        this.panel=panel;
        this.table=table;

    }
    protected Point getEventPoint(Event event)
    {
        return new Point(event.x, event.y);
    }

    protected MatrixCell findCell(Event event)
    {
        int cc=table.getColumnCount();
        Point pt=getEventPoint(event);

        // Rows are scanned from the first visible one, and the table item index fr is used
        // directly as an index into sourceElements.
        for (int fr=table.getTopIndex(); fr < table.getItemCount(); ++fr) {
            TableItem ti=table.getItem(fr);

            for (int fc=0; fc < cc; ++fc) {

                if (ti.getBounds(fc).contains(pt)) {
                    this.rowElement=(EModelElement)panel.sourceElements.get(fr);
                    if (fc == 0) {
                        return new MatrixCell(this.rowElement);
                    }
                    try {
                        // Column 0 is the label column, so data column fc maps to page element fc
                        // - 1; a hit beyond the page's elements is skipped. columnElement is not
                        // reset on a label hit and keeps its earlier value.
                        this.columnElement=(EModelElement)panel.getPageElements().get(fc - 1);
                        return new MatrixCell(this.rowElement, this.columnElement);
                    } catch (IndexOutOfBoundsException iex) {
                        continue;
                    }
                }
            }
        }
        return null;
    }
}
