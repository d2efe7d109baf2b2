/*
 * Menu action titled Distant Relationships that opens a matrix over the selected elements; each
 * run builds a new DistantRelationshipsFilter.
 */
package com.jalroria.mma.ui.actions.matrix;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class ShowPropertiesAction extends MatrixAction {
  private static final String TITLE = "Distant Relationships";

  protected ShowPropertiesAction(Set elements, Shell shell) {
    super(elements, shell, TITLE, null);
  }

  @Override
  public void run() {
    openMatrix(new DistantRelationshipsFilter(this, elements));
  }
}
