/*
 * Runnable that sets the given list as the table viewer's input; the list is kept as passed, not
 * copied.
 */
package com.jalroria.mma.ui.views.table;

import java.util.List;

class ViewerInputUpdater implements Runnable {

  final ElementTablePanel view;

  private final List items;

  ViewerInputUpdater( final ElementTablePanel view, final List items) {
    this.view = view;
    this.items = items;
  }

  @Override
  public void run() {
    view.viewer.setInput( items);
  }

}
