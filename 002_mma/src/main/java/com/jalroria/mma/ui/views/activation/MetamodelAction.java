/*
 * Menu action that passes a metamodel's element to ActivationTableView.selectInExplorerOrWarn with
 * the label "metamodel".
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.data.definition.MetaModel;

import org.eclipse.jface.action.Action;

/* package */class MetamodelAction extends Action {
  final NavigateMenu menu;
  private final MetaModel metamodel;

  MetamodelAction(NavigateMenu menu, MetaModel metamodel) {
    this.menu = menu;
    this.metamodel = metamodel;
  }

  @Override
  public void run() {
    ActivationTableView.selectInExplorerOrWarn(metamodel.getElement(), "metamodel");
  }
}
