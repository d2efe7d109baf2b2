/*
 * Menu action that, when run, passes the stored model element to
 * ActivationTableView.selectInExplorerOrWarn. The kind text it sends is the metaclass name when
 * one was given.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

@SuppressWarnings("nls")
class ElementActivateAction extends Action {
  private final EModelElement element;
  private final Metaclass namedKind;
  private final ItemKind itemKind;

  ElementActivateAction(EModelElement element, Metaclass namedKind, ItemKind itemKind) {
    this.element = element;
    this.namedKind = namedKind;
    this.itemKind = itemKind;
  }

  @Override
  public void run() {
    // A null namedKind falls back to the item kind's label, so itemKind must be non-null whenever
    // namedKind is null.
    ActivationTableView.selectInExplorerOrWarn(element, namedKind == null ? itemKind.getLabel() : namedKind.getName());
  }
}
