/*
 * Double-click listener that runs the panel's openAction and ignores the event itself, so the
 * action works from whatever selection the panel reports.
 */
package com.jalroria.mma.ui.views.table;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

class DoubleClickOpener
  implements IDoubleClickListener
{
  final ElementTablePanel tableView_;

  DoubleClickOpener(ElementTablePanel panel)
  {
    this.tableView_ = panel;
  }

  public void doubleClick(DoubleClickEvent ev) {
    this.tableView_.openAction.run();
  }
}
