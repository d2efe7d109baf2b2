/*
 * Runnable that sets the panel's viewer input, letting setTableInput run that step inside the
 * editing domain's runExclusive call.
 */
package com.jalroria.mma.ui.views.table;

import java.util.List;

class SetInputTask
  implements Runnable
{
  final ItemTablePanel tableView_;
  private final List input;

  SetInputTask(ItemTablePanel panel, List input)
  {
    this.tableView_ = panel;
    this.input = input;
  }

  public void run() {
    this.tableView_.tableViewer.setInput(this.input);
  }
}
