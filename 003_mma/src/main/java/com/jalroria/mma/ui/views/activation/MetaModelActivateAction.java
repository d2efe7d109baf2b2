/*
 * Action that hands the metamodel's underlying element to
 * ActivationTableView.selectInExplorerOrWarn, with the fixed kind text "metamodel".
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.data.definition.MetaModel;

import org.eclipse.jface.action.Action;

class MetaModelActivateAction extends Action {
  private final MetaModel model;

  MetaModelActivateAction(MetaModel model) {
    this.model = model;
  }

  @SuppressWarnings("nls")
  @Override
  public void run() {
    ActivationTableView.selectInExplorerOrWarn(model.getElement(), "metamodel");
  }
}
